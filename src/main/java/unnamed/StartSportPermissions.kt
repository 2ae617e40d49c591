package unnamed

import android.content.Context
import com.permissionx.guolindev.dialog.DefaultDialog

// The permission family (PermissionMediator) under the names the sport start page calls it by.
typealias PermissionTask = PermissionCallback

/** Denied once: the reason dialog, whose positive button asks again. */
fun PermissionMediator.onDenied(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = onExplainRequestReason(callback)

/** Denied for good: the dialog that leads to the app's settings. */
fun PermissionMediator.onRationale(callback: (ChainDialogPresenter, MutableList<String>) -> Unit) = onForwardToSettings(callback)

fun PermissionMediator.onCompleted(task: PermissionTask) = request(task)

/** The permission dialog: the title, description and message over the denied permissions. */
fun PermissionDialogData(
    context: Context,
    deniedPermissions: List<String>,
    message: String,
    title: String,
    desc: String,
    badgeFrontRes: Int,
    iconBackgroundRes: Int
): ChainDialog = DefaultDialog(
    context, deniedPermissions, "$title\n$desc\n$message",
    context.getString(android.R.string.ok), context.getString(android.R.string.cancel), -1, -1
)

/** The permissions asked for are granted: none is left to ask again. */
fun PermissionHelper.markGranted() = PermissionRecord.clearRequested()
