package unnamed

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.gson.JsonObject
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.weather.WeatherCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.Weather

/** The weather push a connected watch gets, then again when the SDK's sync event schedules it: the phone's location, the server's weather there, the watch's now and 7-day weather. */
@RunWith(RobolectricTestRunner::class)
class WeatherPushTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()

    @Before
    fun setUp() {
        val days = (0 until 8).map { Weather.Day("10$it", "Sunny", 20 + it, 50, 2, "North") }
        server.weather.places.add(Weather.Place(31.23, 121.47, Weather.Day("101", "Cloudy", 26, 70, 3, "East"), days))
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.FUSED_PROVIDER, false)
        locations.setLocationEnabled(false)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun connect(mobile: String) {
        server.signIn(mobile)
        // The server knows the watch shows a 7-day forecast.
        server.devices.devices[watch.serialNumber] = JsonObject().apply { addProperty("watchFuncOnOff", "0001") }
        watch.connect()
    }

    @Test
    fun weatherAtThePhonesLocationReachesTheWatch() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        SdkCore.instance.appDataViewModel.saveLocation(Location("cache").apply {
            latitude = 31.25; longitude = 121.45; time = System.currentTimeMillis()
        })
        // Connecting the watch starts the push.
        connect("13800000410")

        val now = await { watch.weather }
        assertEquals(WeatherCode.getWeatherCode(101, "Cloudy"), now.weather)
        assertEquals(listOf(26, 70, 3), listOf(now.temperature.toInt(), now.humidity.toInt(), now.windPower.toInt()))
        assertEquals(WeatherCode.getWindDirectionCode("East"), now.windDirection)
        val forecast = await { watch.receivedCustomCommands.lastOrNull { it.size > 2 && it[1] == WeatherCommandBuilder.CMD_ID } }
        assertEquals(7, forecast[2].toInt())
        assertEquals(WeatherCode.getWeatherCode(100, "Sunny"), forecast[3])
        assertEquals(listOf(20, 50, 2), forecast.slice(4..6).map { it.toInt() })
        assertEquals(listOf(31.25 to 121.45, 31.25 to 121.45), server.weather.queries)
    }

    @Test
    fun noLocationSendsNoWeather() {
        connect("13800000411")
        val before = watch.weather
        WeatherSyncScheduler.schedule(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(before, watch.weather)
        assertTrue(server.weather.queries.isEmpty())
    }

    @Test
    fun unknownCodeIsReadByWholeWindNames() {
        assertEquals(2.toByte(), WeatherCode.getWeatherCode(999, "劲风"))
        assertEquals(38.toByte(), WeatherCode.getWeatherCode(999, ""))
        assertEquals(38.toByte(), WeatherCode.getWeatherCode(999, "强"))
    }
}
