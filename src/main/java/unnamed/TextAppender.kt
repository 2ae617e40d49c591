/*
 * Appends one element: the transform's result when one is given, otherwise the text itself, the
 * char, or its toString().
 */
package unnamed

/**
 * Appends [element], using [transform] when given.
 */
inline fun <T> Appendable.appendElement(element: T, noinline transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        element == null || element is CharSequence -> append(element as CharSequence?)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
