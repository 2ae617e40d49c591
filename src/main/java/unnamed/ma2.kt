/*
 * Declares three accessors that return a list of strings, an la2 and a px1.
 */
package unnamed

interface ma2 {
    fun a(): List<String>

    fun b(): la2

    fun c(): px1

}
