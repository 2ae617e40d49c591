package unnamed

import android.app.Application
import android.os.Build
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import kotlinx.coroutines.launch

/**
 * Exposes the SDK's current device both as its latest value and as a (previous, current) pair.
 */
class NewWearHomeViewModel(application: Application) : BaseViewModel2(application) {
    val lastDevice = MutableLiveData<MiviRaDeviceRecord?>()

    private val deviceChangeSource = MediatorLiveData<Pair<MiviRaDeviceRecord?, MiviRaDeviceRecord?>>()
    val deviceChanges : LiveData<Pair<MiviRaDeviceRecord?, MiviRaDeviceRecord?>> = deviceChangeSource

    init {
        val mapper: LiveData<MiviRaDeviceRecord?> =
            LiveDataMapper.asLiveData(SdkCore.instance().deviceManager().currentDevice())
        // Every emission of the SDK's current device goes through onDeviceChanged, which
        // republishes it as a (previous, current) pair.
        deviceChangeSource.addSource(mapper) { this.onDeviceChanged(it) }
    }

    private fun onDeviceChanged(record: MiviRaDeviceRecord?) {
        // The previous record must be read before lastDevice is overwritten, or the pair would
        // hold the new record twice.
        val old = lastDevice.value
        lastDevice.value = record
        val pair = Pair(old, record)
        deviceChangeSource.value = pair

        try {
            val old = MiviRaDeviceCache.latestRecord
            val vivo = isVivo
            // A location refresh runs only on vivo, when both the cached and the new record exist
            // and their serial numbers match ignoring case. A null or empty serial never matches.
            if (old == null || !vivo || record == null) {
                // pass
            } else {
                val oldId = old.device.sn ?: ""
                val newId = record.device.sn ?: ""
                if (oldId.isNotEmpty() && newId.isNotEmpty() && oldId.equals(
                        newId,
                        ignoreCase = true
                    )
                ) {
                    startLocationListening()
                }
            }
        } catch (e: Exception) {
            LogUtils.tag("Home").log(Log.ERROR, "设备切换时VIVO手机更新定位信息异常", e)
        }
    }
    
    private val isVivo get() = Build.BRAND.equals("VIVO", ignoreCase = true)

    private lateinit var locationListener : AddressListener

    init {
        locationListener = object : AddressListener {
            override fun onAddressChanged(
                latitude: Double,
                longitude: Double,
                address: String
            ) {
                // The listener removes itself on the first address, so each startLocationListening
                // reports at most one location.
                AddressDispatcher.removeAddressListener(locationListener)
                Log.d("Innocent", "获取到定位 : $address, $latitude, $longitude")
                val repo = ApiClient.createManagerApi()
                viewModelScope.launch {
                    // A failed report yields the exception message, which is only logged. There is
                    // no retry.
                    val result = try {
                        repo.reportLocation(latitude, longitude)
                    } catch (e: Exception) {
                        e.message
                    }
                    Log.d("Innocent", "上报用户位置信息 : $result")
                }
            }
        }
    }

    fun requestLocationIfAllowed() {
        // Vivo phones never start a scan from here. Their scan starts from onDeviceChanged
        // instead.
        if (isVivo) {
            return
        }
        if (!PermissionUtils.hasLocationPermission(getApplication<Application>())) {
            Log.d("Innocent", "无权限, 不定位")
            return
        }
        startLocationListening()
    }

    private fun startLocationListening() {
        AddressDispatcher.addAddressListener(locationListener)
        AddressDispatcher.startScan()
    }
}
