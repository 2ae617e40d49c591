/*
 * Passes a given dialog, together with the stored chainTask and true, to pb.G.
 */
package unnamed

class m51(
    private val pb: b53,
    private val chainTask: v90,
) {
    fun a(dialog: zf3) {
        pb.G(
            chainTask,
            true,
            dialog,
        )
    }
}
