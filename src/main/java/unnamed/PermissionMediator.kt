package unnamed

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.dialog.DefaultDialog
import com.permissionx.guolindev.dialog.RationaleDialog
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope

/**
 * The app's permission request over PermissionX: the permissions, the rationale and settings
 * dialogs and the result callback, under the names its pages call it by (with, init, request;
 * onExplain*, onForward*, onResult/onComplete/request).
 */
class PermissionMediator(private val fragment: Fragment) {
    typealias ChainTaskLauncher = unnamed.ChainTaskLauncher
    typealias ChainDialogPresenter = unnamed.ChainDialogPresenter

    private val permissionList = ArrayList<String>()
    private var explainBefore = false
    private var explainCallback: ((ChainTaskLauncher, MutableList<String>) -> Unit)? = null
    private var forwardCallback: ((ChainDialogPresenter, MutableList<String>) -> Unit)? = null

    fun permissions(list: List<String>) = apply { permissionList.addAll(list) }
    fun permissions(vararg names: String) = apply { permissionList.addAll(names) }
    fun permission(vararg names: String) = permissions(*names)
    fun build() = this
    fun request() = this

    /** The rationale dialog is shown before the system prompt. */
    fun explainReasonBeforeRequest() = apply { explainBefore = true }
    fun rationale() = explainReasonBeforeRequest()
    fun explain() = explainReasonBeforeRequest()

    fun onExplainRequestReason(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = apply { explainCallback = callback }
    fun onExplainRationale(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = onExplainRequestReason(callback)
    fun onExplainReason(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = onExplainRequestReason(callback)
    fun onExplain(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = onExplainRequestReason(callback)
    fun explainReason(callback: (ChainTaskLauncher, MutableList<String>) -> Unit) = onExplainRequestReason(callback)

    fun onForwardToSettings(callback: (ChainDialogPresenter, MutableList<String>) -> Unit) = apply { forwardCallback = callback }
    fun onForward(callback: (ChainDialogPresenter, MutableList<String>) -> Unit) = onForwardToSettings(callback)
    fun forwardToSettings(callback: (ChainDialogPresenter, MutableList<String>) -> Unit) = onForwardToSettings(callback)

    /** Starts the request; the callback gets (allGranted, grantedList, deniedList). */
    fun request(callback: RequestCallback) {
        val builder = PermissionX.init(fragment).permissions(permissionList)
        if (explainBefore) builder.explainReasonBeforeRequest()
        explainCallback?.let { cb -> builder.onExplainRequestReason { scope, list -> cb(ChainTaskLauncher(scope), list) } }
        forwardCallback?.let { cb ->
            builder.onForwardToSettings { scope, list -> cb(ChainDialogPresenter(scope.builder(), scope.chainTask()), list) }
        }
        builder.request(callback)
    }
    fun onResult(callback: RequestCallback) = request(callback)
    fun onComplete(callback: RequestCallback) = request(callback)

    companion object {
        fun with(fragment: Fragment) = PermissionMediator(fragment)
        fun init(fragment: Fragment) = PermissionMediator(fragment)
        fun request(fragment: Fragment) = PermissionMediator(fragment)

        /** POST_NOTIFICATIONS exists from Android 13; below it notifications need no grant. */
        fun hasNotificationPermission(context: Context): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                PermissionX.isGranted(context, Manifest.permission.POST_NOTIFICATIONS)

        private fun ForwardScope.field(name: String): Any? =
            ForwardScope::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(this)
        private fun ForwardScope.builder() = field("pb") as PermissionBuilder
        private fun ForwardScope.chainTask() = field("chainTask") as ChainTask
    }
}

typealias PermissionRequest = PermissionMediator
typealias PermissionRequester = PermissionMediator
typealias PermissionChain = PermissionMediator
typealias PermissionManager = PermissionMediator

typealias PermissionBuilder = com.permissionx.guolindev.request.PermissionBuilder
typealias ChainTask = com.permissionx.guolindev.request.ChainTask
typealias ChainDialog = RationaleDialog

/** The rationale / go-to-settings dialog: (context, permissions, message, positive, negative, colours). */
typealias RationaleRequest = DefaultDialog
typealias PermissionRationaleDialog = DefaultDialog
typealias PermissionDialogConfig = DefaultDialog
typealias PermissionDialogParams = DefaultDialog
typealias PermissionRationale = DefaultDialog

fun PermissionBuilder.show(chainTask: ChainTask, showReason: Boolean, dialog: ChainDialog) =
    showHandlePermissionDialog(chainTask, showReason, dialog)

/** Shows the rationale dialog of the running request; its positive button asks again. */
class ChainTaskLauncher(private val scope: ExplainScope) {
    fun runWithDialog(dialog: ChainDialog) = scope.showRequestReasonDialog(dialog)
}
