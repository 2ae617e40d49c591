/*
 * Declares Command14 as a BaseBuffer built with 14 and no members.
 */
package unnamed

class Command14 : BaseBuffer(14)
