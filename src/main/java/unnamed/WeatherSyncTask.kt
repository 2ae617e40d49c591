/*
 * Pushes the current weather, and the seven-day forecast where the watch supports it, to the
 * connected watch as a device sync task. start checks OTA state and whether weather sync is
 * enabled, then requests a location. The location callback starts refreshWeather, which
 * reverse-geocodes the coordinates, queries and sends the current weather, and then may query and
 * send the forecast. After the location request, the shown outcomes go through finish, which
 * cancels the scope and notifies finishListener.
 */
package unnamed

import android.content.Context
import android.location.Geocoder
import android.util.Log
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.weather.Weather
import com.mivira.sdk.bean.weather.WeatherCode
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class WeatherSyncTask(
    finishListener: FinishListener
) : BaseDeviceActivityPresenter(finishListener) {

    /**
     * Scope for refreshWeather's coroutine. finish cancels it, so work still running when the task
     * ends is dropped.
     */
    private val scope = CoroutineScopeFactory.create()

    /**
     * Set in start before the location request. refreshWeather reads its watchFuncOnOff for the
     * forecast check, and a null record counts as an empty string.
     */
    private var deviceRecord: MiviRaDeviceRecord? = null

    override fun name(): String {
        return "WeatherSyncTask-同步天气数据到手表"
    }

    override fun start() {
        // During OTA the task ends through finishListener directly, without finish, so the scope
        // is not cancelled and the config's stop is not called.
        if (BluetoothUtils.isOtaInProgress()) {
            SyncTaskManager.logger.log(Log.INFO, "start : device's ota is in progress.")
            finishListener.onFinish()
            return
        }
        val isSupport = isWeatherSyncEnabled()
        SyncTaskManager.logger.log(Log.INFO, "-------------启动SyncTask------------>同步天气 : $isSupport")
        if (isSupport) {
            deviceRecord = MiviRaDeviceCache.getLatestRecord()
            requestLocation(SdkCore.instance.application)
        } else {
            finish(false)
        }
    }

    /**
     * 请求定位，拿到经纬度后刷新天气
     */
    private fun requestLocation(context: Context) {
        val locationManager = MiviRaLocationManager
        locationManager.requestLocationWithCallback { result ->
            locationManager.logger.log(Log.DEBUG, "天气推送者收到定位信息 : $result")
            // Only a LocationResult continues. Unavailable, Loading and Idle each end the task as
            // failed.
            when (result) {
                LocationState.Unavailable -> {
                    finish(false)
                }
                LocationState.Loading -> {
                    finish(false)
                }
                LocationState.Idle -> {
                    finish(false)
                }
                is LocationState.LocationResult -> {
                    val location = result.location
                    refreshWeather(context, location.latitude, location.longitude)
                }
            }
        }
    }

    /**
     * Installed on the launch in refreshWeather, so an uncaught exception in the coroutine is
     * logged and ends the task as failed.
     */
    private class WeatherExceptionHandler(
        private val weatherSync: WeatherSyncTask
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TAG.log(Log.ERROR, "天气信息异常 : $exception")
            weatherSync.finish(false)
        }
    }

    private fun refreshWeather(context: Context, lat: Double, lng: Double) {
        val DataApi = ApiClient.createDataApi()
        val handler = WeatherExceptionHandler(this@WeatherSyncTask)
        scope.launch(handler) {
            val geocoder = Geocoder(context, Locale.getDefault())
            // The geocoder lookup runs on the default dispatcher. Any exception there yields a
            // null address instead of reaching the handler.
            val address = withContext(CoroutineDispatchers.defaultDispatcher) {
                try {
                    val addressList = geocoder.getFromLocation(lat, lng, 1)
                    addressList?.getOrNull(0)
                } catch (e: Exception) {
                    TAG.log(Log.DEBUG, "地理反查异常 : $e")
                    null
                }
            }
            // Without an address, province is empty and city falls back to it, so both are sent as
            // empty strings.
            val province = address?.adminArea ?: ""
            // 市：优先取非空的 subAdminArea，其次 locality，都为空时用省
            val city = address?.subAdminArea?.takeIf { it.isNotEmpty() }
                ?: address?.locality?.takeIf { it.isNotEmpty() }
                ?: province
            TAG.log(Log.DEBUG, "地理反查 : 省=${province}, 市=${city} : $address")

            // A null weather ends the task as failed before any command is sent.
            val weather = executeApiCall("查询当天天气") { DataApi.queryNowWeather(lat, lng) }
            if (weather == null) {
                finish(false)
                return@launch
            }
            val weatherCmd = weather.toWeatherCommand(province, city)
            if (weatherCmd == null) {
                finish(false)
                return@launch
            }
            val name = "同步天气[${weatherCmd.province}/${weatherCmd.city}]"
            // The current weather is sent without waiting for its result. OpResultCallback only
            // logs the result, and execution moves on to the forecast check at once.
            CustomCommandSender.syncWeather(weatherCmd, OpResultCallback(name))

            // Support is judged from the record captured in start. With no record, an empty string
            // goes to isFuncSupported.
            val sOnOff = deviceRecord?.device?.watchFuncOnOff ?: ""
            val isSupport = MiviRaDeviceHelper.isFuncSupported(WatchFuncSupport.WeatherForecast, sOnOff)
            // Without forecast support the task still counts as a success, since the current
            // weather was already sent.
            if (!isSupport) {
                finish(true)
                return@launch
            }

            val weatherRange =
                executeApiCall("查询7天天气") { DataApi.query7DaysWeather(lat, lng) }
            if (weatherRange == null) {
                finish(false)
                return@launch
            }
            val weatherList = weatherRange.weatherList
            // A null or empty list ends the task as failed, even though the current weather was
            // already pushed.
            if (weatherList.isNullOrEmpty()) {
                finish(false)
                return@launch
            }
            val data = WeatherCommandBuilder.build(
                7,
                weatherList
            )
            CustomCommandSender.sendCommand("天气预报", data)
            finish(true)
        }
    }

    /**
     * Cancels the scope, stops the config from AppInfoProvider, then notifies finishListener; the
     * flag is only logged. Called inside the coroutine, it cancels that same coroutine, so each
     * call site returns right after.
     */
    private fun finish(isSupport: Boolean) {
        TAG.log(Log.DEBUG, "WeatherSyncTask onFinish : $isSupport")
        CoroutineScopeFactory.cancel(scope)
        AppInfoProvider.getConfig().stop()
        finishListener.onFinish()
    }

    /**
     * Logs a watch operation's success or failure under its label. It has no effect on when the
     * task finishes.
     */
    class OpResultCallback(private val name: String) : OnWatchOpCallback<Boolean> {
        override fun onSuccess(result: Boolean?) {
            TAG.log(Log.DEBUG, "${name}成功, ${result}")
        }

        override fun onFailed(error: BaseError?) {
            TAG.log(Log.DEBUG, "${name}失败, $error")
        }
    }

    /**
     * 手表功能是否开启了天气同步
     */
    private fun isWeatherSyncEnabled(): Boolean {
        // A disconnected watch, or a null device status, counts as weather sync disabled.
        if (!BluetoothUtils.isConnected()) return false
        val deviceStatus = DeviceStatusManager.getInstance().getDeviceStatus2()
        val isEnabled = deviceStatus?.isFuncEnabled() ?: false
        return isEnabled
    }

    /**
     * A null icon, or a null from NumberParser, gives code 0 before the lookup with text. temp,
     * humidity and windScale are narrowed to bytes. Any exception while building returns null,
     * which refreshWeather treats as failure.
     */
    private fun Weather.toWeatherCommand(prov: String, city: String): PushInfoDataToDeviceCmd.Weather? {
        try {
            val intCode = icon?.let { NumberParser.parseIntOrNull(it) } ?: 0
            val uiCode: Byte = WeatherCode.getWeatherCode(intCode, text)

            val windDirInt = WeatherCode.getWindDirectionCode(windDir)
            val weatherCmd = PushInfoDataToDeviceCmd.Weather(
                prov, city,
                uiCode,
                temp.toByte(),
                humidity.toByte(),
                windScale.toByte(),
                windDirInt,
                System.currentTimeMillis(),
            )
            return weatherCmd
        } catch (e: Exception) {
            return null
        }
    }

    companion object {
        /**
         * Used by the nested handler and callback as well, which can reach the companion's private
         * tag.
         */
        private val TAG = LogFactory.tag("SyncWeather")
    }
}
