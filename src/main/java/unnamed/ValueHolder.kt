/*
 * A ValueSource that also exposes its current value as a read-only property.
 */
package unnamed

public interface ValueHolder<T> : ValueSource<T> {
    public val value: T
}
