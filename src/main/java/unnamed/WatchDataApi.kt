/*
 * Declares Retrofit GET endpoints for watch data, all relative to the client's base URL. Members
 * returning Call need the caller to execute or enqueue them. Suspend members return the parsed
 * BaseResponse directly, and a non-2xx status throws. Some paths have two forms, one plain and one
 * suspend taking sn.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.health.HealthDataResp
import com.mivira.sdk.bean.sport.algorithm.SportAlgorithmConfig
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.entity.SportDataTotal
import com.mivira.sdk.bean.ui.mine.MedalConfig
import com.mivira.sdk.bean.ui.mine.Ranking
import com.mivira.sdk.bean.ui.mine.RankingList
import com.mivira.sdk.bean.ui.mine.UsageGuideline
import com.mivira.sdk.bean.user.UserData
import com.mivira.sdk.bean.weather.Weather
import com.mivira.sdk.bean.weather.WeatherRange
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface WatchDataApi {

    @GET("watch/app/data/getSportInfo")
    fun getSportInfo(): Call<BaseResponse<List<SportDataTotal>>>

    /**
     * Same path as getSportInfo. Retrofit leaves out a null query value, so a null sn sends the
     * same request as getSportInfo.
     */
    @GET("watch/app/data/getSportInfo")
    suspend fun getSportInfoBySn(@Query("sn")sn: String?): BaseResponse<List<SportDataTotal>>

    /**
     * A property getter with a GET annotation: each read builds a new Call, and each Call can run
     * only once.
     */
    @get:GET("watch/app/data/getMyData")
    val myData: Call<BaseResponse<UserData?>>

    @GET("watch/app/data/getHealthInfo")
    fun getHealthInfo(): Call<BaseResponse<HealthDataResp?>>

    /**
     * Here sn is non-null, so the query parameter is always sent.
     */
    @GET("watch/app/data/getHealthInfo")
    suspend fun getHealthInfoBySn(@Query("sn") sn: String): BaseResponse<HealthDataResp?>

    @GET("watch/app/data/getSportAlgorithmConfig")
    fun getSportAlgorithmConfig(): Call<BaseResponse<SportAlgorithmConfig?>>

    /**
     * 获取设备详情
     */
    @get:GET("watch/app/data/getDeviceInfo")
    val deviceInfo: Call<BaseResponse<List<MiviRaDevice>?>>

    /**
     * Coordinates go as decimal lat and lon query values.
     */
    @GET("watch/app/data/queryNowWeather")
    suspend fun queryNowWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): BaseResponse<Weather>

    @GET("watch/app/data/query7DaysWeather")
    suspend fun query7DaysWeather(
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double
    ): BaseResponse<WeatherRange>

    @GET("watch/app/data/getMyRanking")
    fun getMyRanking(
        @Query("cid") cid: Int,
        @Query("queryDay") queryDay: String
    ): Call<BaseResponse<Ranking?>>

    /**
     * Paged ranking for one day. The format of queryDay is set by the server and is not checked
     * here.
     */
    @GET("watch/app/data/getRankingList")
    suspend fun getRankingList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("queryDay") queryDay: String
    ): BaseResponse<RankingList>

    @GET("watch/app/data/getMedalList")
    fun getMedalList(): Call<BaseResponse<List<MedalConfig>>>

    @GET("watch/app/data/helpGuideList")
    suspend fun getHelpGuideList(): BaseResponse<List<UsageGuideline>>

    @GET("watch/app/data/getBannerList")
    suspend fun getBannerList(): BaseResponse<List<BannerItem>>
}
