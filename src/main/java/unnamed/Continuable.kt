/*
 * Marker interface that adds no members to NodeOwner.
 */
package unnamed

internal interface Continuable : NodeOwner
