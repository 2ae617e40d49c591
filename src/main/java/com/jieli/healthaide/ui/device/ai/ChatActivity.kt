/*
 * Screen that shows the chat layout under an immersive status bar and takes its ChatManager from
 * AppModules when created. On creation it registers a local-broadcast receiver, so any component
 * that sends ACTION_QUIT_CHAT_PAGE closes this screen. onDestroy unregisters that receiver.
 * Permission results are logged and passed on to PermissionHelper. An opening event is tracked
 * only when the launching intent names no source page.
 */
package com.jieli.healthaide.ui.device.ai

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.component.utils.SystemUtil
import com.jieli.healthaide.R
import unnamed.Analytics
import unnamed.AppLogger
import unnamed.AppModules
import unnamed.BaseActivity
import unnamed.ChatManager
import unnamed.Logger
import unnamed.PermissionHelper
import unnamed.TrackEvent
import unnamed.TrackPages
import unnamed.getChatManager

class ChatActivity : BaseActivity() {

    private var chatManager: ChatManager? = null

    private var quitReceiver: QuitReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(R.layout.activity_chat)
        chatManager = AppModules.getInstance().getChatManager()
        initChatPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initChatPage; the null check covers a destroy that
        // happens before any receiver was registered.
        quitReceiver?.also {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        quitReceiver = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val message =
            "ChatActivity 权限 : " + permissions.contentToString() + " : " + grantResults.contentToString()
        Logger.tag("DebugPermission").log(Log.DEBUG, message)
        PermissionHelper.onRequestPermissionsResult(permissions, grantResults)
    }

    private fun initChatPage() {
        // The guard keeps a single receiver registered even if this runs more than once.
        if (null == quitReceiver) {
            quitReceiver = QuitReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_QUIT_CHAT_PAGE)
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(quitReceiver!!, intentFilter)
        }
        // A missing intent or extra becomes an empty string, which counts as no source page.
        val page = intent?.getStringExtra(STR_EXTRA_FROM) ?: ""
        // Only track the page opening when no source page was passed in
        if (page.isEmpty()) {
            Analytics.getInstance()
                .trackEvent("打开Chat页面", TrackPages.currentPage(), TrackEvent("打开Chat页面"))
        }
    }

    inner class QuitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action is ignored without effect.
            val action = intent?.action ?: return
            if (action == ACTION_QUIT_CHAT_PAGE) {
                AppLogger.getInstance().log(Log.DEBUG, "广播退出ChatActivity")
                finish()
            }
        }
    }

    companion object {
        const val STR_EXTRA_FROM = "extra_from"
        const val ACTION_QUIT_CHAT_PAGE = "action_quit_chat"
    }
}
