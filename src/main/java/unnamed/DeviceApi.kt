package unnamed

import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceInfo
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.upgrade.NetworkUpgradeConfigResp
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server's device endpoints: binding a watch to the account, unbinding it, newest firmware or app. */
interface DeviceApi {
    @POST("watch/app/device/uploadDevice")
    fun uploadDevice(@Body device: MiviRaDevice): Call<BaseResponse<MiviRaDeviceInfo>>

    @POST("watch/app/device/unbind")
    fun unbind(@Query("sn") sn: String): Call<BaseResponse<Any>>

    /** apkType: ApkType's code (firmware or app); answers the newest upgrade or none. */
    @GET("watch/app/device/queryUpgrade")
    suspend fun queryFirmwareUpgrade(
        @Query("apkType") apkType: Int,
        @Query("model") model: String?,
        @Query("versionCode") versionCode: Int,
        @Query("sn") sn: String,
        @Query("mac") mac: String?
    ): BaseResponse<UpgradeConfig?>

    /** The newest firmware of the watch's network (4G) module over versionCode, or none. */
    @GET("watch/app/device/queryNetworkUpgrade")
    suspend fun queryNetworkUpgrade(
        @Query("versionCode") versionCode: Long,
        @Query("fotaType") fotaType: Int,
        @Query("sn") sn: String
    ): BaseResponse<NetworkUpgradeConfigResp?>
}

/** The unbind endpoint as the app's one service offers it. */
fun ApiService.unbindDevice(sn: String) = ApiClient.createDeviceApi().unbind(sn)
