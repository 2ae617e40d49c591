/*
 * Contract for reporting whether a link is up and its current ReadyStateValue.
 */
package unnamed

open interface ConnectionStatusSource {

    abstract fun isConnected(): Boolean

    abstract fun readyState(): ReadyStateValue
}
