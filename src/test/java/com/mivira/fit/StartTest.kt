package com.mivira.fit

import android.os.Looper
import com.jieli.healthaide.ui.home.LauncherActivity
import com.jieli.healthaide.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import unnamed.LoginFragment
import unnamed.stopForApp
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /** A fresh install starts through MiviRaApplication and the launcher and ends on the login page. */
    @Test
    fun freshInstallStartsOnLoginScreen() {
        val server = BackendServer().start()
        try {
            val screen = StartApp.startToFirstScreen(server) as LoginActivity
            val page = screen.supportFragmentManager.fragments.single()
            assertEquals(LoginFragment::class.java, page.javaClass)
            assertTrue(page.isResumed)
        } finally {
            server.stopForApp()
        }
    }

    /** Without a stored token the launcher opens the login activity after its 1 s delay, and finishes. */
    @Test
    fun launcherWithoutTokenOpensLogin() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertEquals(null, shadowOf(launcher).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
    }
}
