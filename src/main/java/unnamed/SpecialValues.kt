/*
 * Named marker segments for the null, uninitialized and done states.
 */
package unnamed

val NULL_VALUE = EmptySegment("NULL")
val UNINITIALIZED_VALUE = EmptySegment("UNINITIALIZED")
val DONE_VALUE = EmptySegment("DONE")
