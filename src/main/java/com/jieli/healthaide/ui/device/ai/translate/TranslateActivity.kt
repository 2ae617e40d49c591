/*
 * Hosts the translate screen, takes the chat view model held by the application, and closes itself
 * when a local quit broadcast arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy. The quitReceiver field both guards against registering twice and tells onDestroy what
 * to remove. When the activity is launched without an "extra_from" value, it also sends a command
 * saying the page opened. Permission results are logged and then forwarded to a shared dispatcher.
 */
package com.jieli.healthaide.ui.device.ai.translate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import com.jieli.component.utils.SystemUtil
import unnamed.BaseActivity
import unnamed.ChatAiViewModel
import unnamed.ChatDialogueManager
import unnamed.CommandFactory
import unnamed.CustomCommandSender
import unnamed.HealthApplication
import unnamed.LayoutIds
import unnamed.LocalBroadcastHelper
import unnamed.LogFactory
import unnamed.PermissionDispatcher
import unnamed.create
import java.util.Arrays

class TranslateActivity : BaseActivity() {
    /**
     * Obtained from the application instance in onCreate rather than from a ViewModelProvider.
     */
    private lateinit var translateSession: ChatAiViewModel
    private var quitReceiver: QuitReceiver? = null

    inner class QuitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action string is checked so that a broadcast carrying any other action leaves
            // the activity open.
            if (intent?.action != null && intent.action == "action_quit_translate") {
                ChatDialogueManager.getInstance().log(Log.DEBUG, "广播退出TranslateActivity")

                finish()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(LayoutIds.activity_translate)

        translateSession = HealthApplication.getInstance().getChatAiViewModel()

        registerQuitReceiver()
    }

    private fun registerQuitReceiver() {
        // The null check stops a repeated call from registering a second receiver.
        if (quitReceiver == null) {
            val receiver = QuitReceiver()
            quitReceiver = receiver
            val filter = IntentFilter()
            filter.addAction("action_quit_translate")
            LocalBroadcastHelper.getInstance(this)
                .registerReceiver(receiver, filter)
        }
        // A missing extra is treated like an empty one, so both send the open command, while any
        // non-empty value suppresses it.
        val from = intent?.getStringExtra("extra_from") ?: ""
        if (from.isEmpty()) {
            CustomCommandSender.sendCommand("打开Translate页面", CommandFactory.create())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val receiver = quitReceiver
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(this)
                .unregisterReceiver(receiver)
        }
        // Clearing the field lets a fresh receiver be registered if registration runs again.
        quitReceiver = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LogFactory.tag("DebugPermission")
            .log(
                Log.DEBUG,
                "TranslateActivity \u6743\u9650 : " + Arrays.toString(permissions) + " : " + Arrays.toString(
                    grantResults
                )
            )
        // Runs after super and the log line, so the dispatcher sees the same arrays that were
        // logged.
        PermissionDispatcher.dispatch(permissions, grantResults)
    }

    companion object {
    }
}
