package com.mivira.fit

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
}
