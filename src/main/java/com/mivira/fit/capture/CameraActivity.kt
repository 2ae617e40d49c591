/*
 * Hosts the camera screen. On creation it shows the layout and registers a local receiver that
 * finishes the activity when an "action_quit_capture" broadcast arrives. It also sends a command
 * unless it was launched with a non-empty "extra_from" value. On destroy it unregisters that
 * receiver and clears the field.
 */
package com.mivira.fit.capture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.jieli.component.utils.SystemUtil
import unnamed.BaseActivity
import unnamed.CommandOptions
import unnamed.CommandSender
import unnamed.LayoutRes
import unnamed.LogUtil

class CameraActivity : BaseActivity() {
    private var quitReceiver: QuitReceiver? = null

    companion object

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SystemUtil.setImmersiveStateBar(window, true)

        setContentView(LayoutRes.activity_camera)
        // The null check keeps this instance from registering a second receiver.
        if (quitReceiver == null) {
            val receiver = QuitReceiver()
            quitReceiver = receiver
            val filter: IntentFilter = IntentFilter("action_quit_capture")
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, filter)
        }
        val from: String? = if (getIntent() != null) getIntent().getStringExtra("extra_from") else null
        LogUtil.tag("DebugCapture").log(
            Log.DEBUG,
            "CameraActivity.onCreate -> "
                    + from
        )
        // The command is sent only when the intent is missing or the extra is absent or empty; any
        // non-empty source skips it.
        if (from.isNullOrEmpty()) {
            CommandSender.sendCommand("打开摄像头页面", CommandOptions.create())
        }
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered from the same LocalBroadcastManager used for registration,
        // and the ?. call skips this when nothing was registered.
        quitReceiver?.let {
            LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(it)
        }
        quitReceiver = null
        LogUtil.tag("DebugCapture").log(Log.DEBUG, "CameraActivity.onDestroy")
    }

    private inner class QuitReceiver : BroadcastReceiver() {
        @Override
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action is checked again even though the filter already limits delivery to it.
            if (intent?.getAction() == "action_quit_capture") {
                finish()
            }
        }
    }
}
