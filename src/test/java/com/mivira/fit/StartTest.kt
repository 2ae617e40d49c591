package com.mivira.fit

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.login.LoginActivity
import com.jieli.jl_health_http.HttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** A fresh install has no login: the start goes through the launcher to the login screen. */
    @Ignore("not yet joined: MiviRaApplication and the login chain wait on HealthApplication and SdkCore")
    @Test
    fun freshInstallEndsOnLoginScreen() {
        val server = BackendServer().start()
        val screen = try { StartApp.startToFirstScreen(server) } finally { server.stop() }
        assertEquals("com.jieli.healthaide.ui.login.LoginActivity", screen.javaClass.name)
        val page = (screen as FragmentActivity).supportFragmentManager.fragments.single()
        assertEquals("unnamed.LoginFragment", page.javaClass.name)
        assertTrue(page.isResumed && page.requireView().isShown)
    }

    /** Without a stored token the launcher opens the login activity after its 1 s delay, and finishes. */
    @Test
    fun launcherWithoutTokenOpensLogin() {
        HttpClient.init(RuntimeEnvironment.getApplication())
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(null, shadowOf(launcher).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
    }
}
