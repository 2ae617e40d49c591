package unnamed

import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/*
 * The AI pages' names for what the app holds under other names (ChatActivity, TranslateActivity,
 * the dialogue pages and the translate view model).
 */

/** ChatActivity's chat manager: the AI view model's dialogue manager. */
typealias ChatManager = ChatDialogueManager

fun ChartSettings.getChatManager(): ChatManager? = HealthApplication.obtainInstance().aiViewModel.chatManager

/** Hands a page's permission results to the app's record of them. */
object PermissionDispatcher {
    fun dispatch(permissions: Array<out String>, grantResults: IntArray) =
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults)
}

typealias LocalBroadcastHelper = LocalBroadcastManager

/** A dialogue list scrolls without the edge glow. */
fun RecyclerViewUtils.configure(recyclerView: RecyclerView) {
    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
}

fun RecyclerViewUtils.setup(recyclerView: RecyclerView) = configure(recyclerView)

fun PermissionUtils.isStorageGranted(context: android.content.Context) = StoragePermissionHelper.hasStoragePermission(context)

fun ChartSettings.avatarStyle() = AvatarDefaults

fun AvatarDefaults.placeholderRes() = placeholder()

/** Which language a translate menu picks. */
enum class LanguageSide { Origin, Target }

/**
 * The translate page's commands to the watch (custom opcode 0x31, as the chat's): the page opened,
 * and the origin or target language picked, FF 31 <06 origin | 07 target> <len> <code, UTF-8>.
 */
object LanguageCodes {
    fun originLabel(code: String) = languageCommand(0x06, code)

    fun targetLabel(code: String) = languageCommand(0x07, code)

    private fun languageCommand(subOp: Int, code: String): CommandBase<BaseParameter, CommonResponse> {
        val bytes = code.toByteArray(Charsets.UTF_8)
        return CommandBuilder.buildCustomCmd(byteArrayOf(-1, 0x31, subOp.toByte(), bytes.size.toByte()) + bytes)
    }
}

/** The translate page opened (no payload, as the chat's prepare and finish). */
fun CustomCommand.Companion.create() = buildDefaultCommand()
