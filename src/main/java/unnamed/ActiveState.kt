/*
 * Singleton incomplete state whose string form is "Active".
 */
package unnamed

object ActiveState: IncompleteState {
    public override fun toString(): String = "Active"
}
