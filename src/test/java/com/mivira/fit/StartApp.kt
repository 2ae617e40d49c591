package com.mivira.fit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.startup.InitializationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import java.io.File
import java.time.Duration

/**
 * The start command (README): starts the app as Android does, under Robolectric — the Application
 * the manifest names, then the launcher activity, the main looper run past the launcher's 1 s
 * delay — and saves the screen that shows as target/start-screen.png. The stand-in server runs
 * meanwhile on 127.0.0.1, the app's base URL set to it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = BackendServer().start()
        try {
            val screen = startToFirstScreen(server)
            val file = screenshot(screen, File("target/start-screen.png"))
            println("StartApp: ${screen.javaClass.name} shows; screenshot $file")
        } finally {
            server.stop()
        }
    }

    companion object {
        /** Launcher first, then the activity it opens; returns that activity, started and shown. */
        fun startToFirstScreen(server: BackendServer): Activity {
            server.useForApp()
            val app = RuntimeEnvironment.getApplication()
            // Android creates the manifest's providers at start; Robolectric does not.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.mivira.fit.androidx-startup")
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in the manifest")
            val launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
            val next = shadowOf(launcher).nextStartedActivity ?: error("the launcher opened nothing")
            val screen = Robolectric.buildActivity(activityClass(next), next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            return screen
        }

        fun activityClass(intent: Intent): Class<out Activity> =
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java)

        /** Draws the activity's window into a bitmap and writes it as PNG. */
        fun screenshot(activity: Activity, file: File): File {
            val root = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.absoluteFile
        }
    }
}
