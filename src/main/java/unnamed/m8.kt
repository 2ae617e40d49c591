/*
 * Declares a single method that receives a result of type O.
 */
package unnamed

interface m8<O> {
    fun a(result: O)
}
