/*
 * Single-method callback taking the clicked item; as a fun interface it can be given as a lambda.
 */
package unnamed

fun interface ItemClickListener<T> {
    fun accept(item: T)
}
