package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.google.gson.JsonObject
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.permissionx.guolindev.dialog.DefaultDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

/** The sport tab's start page: the user's total for the type from the server, and Start behind the location permission. */
@RunWith(RobolectricTestRunner::class)
class SportStartTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    /** Signed in, the watch connected, two type-1 records on the server; the sport tab's first page. */
    private fun openStartPage(mobile: String): Pair<HomeActivity, StartSportFragment> {
        val cid = server.signIn(mobile).cid
        val watch = SimulatedWatch.get()
        watch.connect()
        await { server.devices.bound[cid]?.takeIf { watch.serialNumber in it } }
        val record = await { MiviRaDeviceCache.latestRecord?.takeIf { it.device.sn == watch.serialNumber } }
        // The device page's choice of the connected watch (AbstractDevice.selectRecord).
        com.mivira.sdk.SdkCore.getInstance().watchDataViewModel.selectRealTimeDevice(record)
        for ((start, distance) in listOf("2026-01-02 08:00:00" to 10000, "2026-01-03 08:00:00" to 2345)) {
            server.sport.records.getOrPut(cid) { LinkedHashMap() }[start] = JsonObject().apply {
                addProperty("sn", watch.serialNumber); addProperty("sportType", 1); addProperty("startTime", start)
                addProperty("stopTime", start); addProperty("distance", distance); addProperty("duration", 600)
            }
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = HomeTabsFragment.newInstance()
        home.supportFragmentManager.beginTransaction().replace(android.R.id.content, tab).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return home to await { tab.childFragmentManager.findFragmentByTag("f0") as ProjectFragment? }
    }

    @Test
    fun showsTheTotalAndStartsTheSessionWithLocationGranted() {
        val (home, page) = openStartPage("13800000811")
        assertEquals(app.getString(SportTypes.sportType1().nameRes), page.binding.h.text.toString())
        await { page.binding.j.text.toString().takeIf { it == "12.35" } }
        assertEquals("km", page.binding.m.text.toString())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        page.binding.c.performClick()
        val started = await { shadowOf(home).nextStartedActivity }
        assertEquals(RunningParentFragment::class.java.canonicalName, started.getStringExtra(ContentActivity.KEY_FRAGMENT_TAG))
        assertEquals(1, started.getBundleExtra(ContentActivity.KEY_FRAGMENT_DATA)!!.getInt("RUNNING_TYPE"))
    }

    @Test
    fun refusedLocationStartsNothing() {
        // The permission group PermissionX's dialog names.
        shadowOf(app.packageManager).addPermissionGroupInfo(android.content.pm.PermissionGroupInfo().apply {
            name = "android.permission-group.LOCATION"; labelRes = R.string.resource_id_350; icon = R.drawable.ic_sport_type
        })
        val (home, page) = openStartPage("13800000812")
        page.binding.c.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(home).lastRequestedPermission
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is DefaultDialog)
        // Only the system's permission prompt was opened, no session.
        assertNull(generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == ContentActivity::class.java.name })
    }
}
