/*
 * A State that holds one fixed value and always reports itself disabled.
 */
package unnamed

class ConstantState(
    override val value: StateValue
) : State {

    override val isEnabled: Boolean
        get() = false

    override fun toString(): String {
        return super.toString()
    }
}
