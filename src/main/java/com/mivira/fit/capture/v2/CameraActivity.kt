/*
 * Shows the camera capture screen in an immersive layout and reports open and close events to
 * EventTracker. It closes itself when an action_quit_capture broadcast arrives on BroadcastBus.
 * The receiver is registered in onCreate and unregistered in onDestroy, so each instance holds at
 * most one registration.
 */
package com.mivira.fit.capture.v2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity

import com.jieli.component.utils.SystemUtil
import com.mivira.fit.R

import unnamed.BroadcastBus
import unnamed.EventCodes
import unnamed.EventDescription
import unnamed.EventTracker

class CameraActivity : AppCompatActivity() {
    private var quitReceiver: QuitReceiver? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        SystemUtil.setImmersiveStateBar(window, true)
        setContentView(R.layout.activity_camera)
        // Registers only when no receiver exists yet, so a second call cannot add a duplicate
        // registration.
        if (quitReceiver == null) {
            quitReceiver = QuitReceiver()
            BroadcastBus.getInstance(this).register(quitReceiver!!, IntentFilter("action_quit_capture"))
        }
        // only tracked when the page was not opened from another screen
        getIntent()?.getStringExtra("extra_from").let { from ->
            if (TextUtils.isEmpty(from)) {
                EventTracker.getInstance().track("打开摄像头页面", EventCodes.Companion.openCamera(), EventDescription("打开摄像头页面"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        quitReceiver?.let {
            BroadcastBus.getInstance(this).unregister(it)
        }
        quitReceiver = null
        // The close event is sent on every destroy, even when the open event was skipped because
        // extra_from was set.
        EventTracker.getInstance().track("关闭摄像头页面", EventCodes.Companion.closeCamera(), EventDescription("关闭摄像头页面"))
    }

    private inner class QuitReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the quit action finishes the activity, and a null intent is ignored.
            if (intent?.action == "action_quit_capture") {
                finish()
            }
        }
    }

    companion object
}
