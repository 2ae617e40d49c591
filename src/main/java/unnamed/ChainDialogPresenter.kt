/*
 * Shows a given dialog for its fixed chain task through the permission builder, passing false.
 */
package unnamed

class ChainDialogPresenter(
    private val permissionBuilder: PermissionBuilder,
    private val chainTask: ChainTask
) {
    /**
     * 显示弹框
     * @param dialog 要显示的弹框
     */
    fun showDialog(dialog: ChainDialog) =
        permissionBuilder.show(
            chainTask, false, dialog
        )
}
