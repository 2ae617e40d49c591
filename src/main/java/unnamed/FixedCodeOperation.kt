/*
 * Subclass of BaseBuffer that always passes 9 to its constructor and adds nothing else.
 */
package unnamed

class FixedCodeOperation: BaseBuffer(9)
