/*
 * Declares the Retrofit endpoints that send a watch's health and motion records to the server and
 * fetch chart reports back, each wrapped in BaseResponse. Upload methods post a single record or
 * an ArrayList as the JSON body. Report methods pass sn, a time range and a timeType as query
 * parameters. Methods returning Call do nothing until the caller executes or enqueues that Call,
 * while the suspend methods perform the request when called from a coroutine.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import com.mivira.sdk.bean.server.chart.BloodPressureChart
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.SleepChart
import com.mivira.sdk.bean.server.health.HealthDataRecord
import com.mivira.sdk.bean.server.motion.MotionDataByDay
import com.mivira.sdk.bean.server.motion.MotionDataRecord
import com.mivira.sdk.bean.server.record.BloodOxygenRecord
import com.mivira.sdk.bean.server.record.BloodPressureRecord
import com.mivira.sdk.bean.server.record.BloodSugarRecord
import com.mivira.sdk.bean.server.sleep.SleepDailyRecord

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HealthDataApi {

    /**
     * The whole list goes out as one JSON array body, so an empty list still makes a request, with
     * an empty array.
     */
    @POST("watch/app/health/uploadMotionDataBatch")
    fun uploadMotionDataBatch(@Body list: ArrayList<MotionDataRecord>): Call<BaseResponse<Any>>

    /** StepDataParser's name for uploadMotionDataBatch. */
    fun uploadSteps(list: ArrayList<MotionDataRecord>) = uploadMotionDataBatch(list)

    @POST("watch/app/health/uploadSleepData2")
    fun uploadSleepData(@Body sleepDailyRecord: SleepDailyRecord): Call<BaseResponse<Any>>

    @POST("watch/app/health/uploadBloodPressureData")
    fun uploadBloodPressure(@Body bloodPressureRecord: BloodPressureRecord): Call<BaseResponse<Any>>

    @POST("watch/app/health/uploadBloodOxygenData")
    fun uploadBloodOxygen(@Body bloodOxygenRecord: BloodOxygenRecord): Call<BaseResponse<Any>>

    @POST("watch/app/health/uploadBloodSugarData")
    fun uploadBloodSugar(@Body bloodSugarRecord: BloodSugarRecord): Call<BaseResponse<Any>>

    /**
     * Posts to the same path as uploadBloodSugar. As a suspend function it returns the parsed body
     * directly and, under Retrofit's rules, throws on a non-2xx HTTP status instead of returning a
     * Response.
     */
    @POST("watch/app/health/uploadBloodSugarData")
    suspend fun uploadBloodSugarSuspend(@Body bloodSugarRecord: BloodSugarRecord): BaseResponse<Any>

    @POST("watch/app/health/uploadHealthData")
    fun uploadHealthData(@Body healthDataRecord: HealthDataRecord): Call<BaseResponse<Any>>

    @POST("watch/app/health/uploadHealthDataBatch")
    fun uploadHealthDataBatch(@Body list: ArrayList<HealthDataRecord>): Call<BaseResponse<Any>>

    /**
     * The startTime, endTime and timeType values are sent exactly as given; nothing here checks
     * their format or range.
     */
    @GET("watch/app/health/getHeartRateDataReport")
    fun getHeartRateReport(
        @Query("sn") sn: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<HealthChart>>

    @GET("watch/app/health/getBloodPressureReport")
    fun getBloodPressureReport(
        @Query("sn") sn: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<BloodPressureChart>>

    @GET("watch/app/health/getBloodOxygenReport")
    fun getBloodOxygenReport(
        @Query("sn") sn: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<BloodOxygenChart>>

    /**
     * getBloodSugarChart below requests this same path but takes a nullable sn and types the chart
     * as nullable; Retrofit leaves a null sn out of the query entirely.
     */
    @GET("watch/app/health/getBloodSugarReport")
    fun getBloodSugarReport(
        @Query("sn") sn: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<BloodSugarChart>>

    /** BloodSugarRepo's form of getBloodSugarReport. */
    @GET("watch/app/health/getBloodSugarReport")
    fun getBloodSugarChart(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<BloodSugarChart?>>

    /**
     * A null sn means no sn parameter is sent; querySleepChart forwards to this method with its
     * arguments unchanged.
     */
    @GET("watch/app/health/getSleepDataReport2")
    fun getSleepDataReport(
        @Query("sn") sn: String?,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<SleepChart>>

    /** CacheManager's name for getSleepDataReport. */
    fun querySleepChart(sn: String?, startTime: String, endTime: String, timeType: Int) =
        getSleepDataReport(sn, startTime, endTime, timeType)

    /**
     * Unlike the other report methods, this one takes no sn parameter.
     */
    @GET("watch/app/health/getMotionDataReport")
    fun getMotionDataReport(
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String,
        @Query("timeType") timeType: Int
    ): Call<BaseResponse<MotionChart>>

    /**
     * Suspends until the response arrives and returns the body directly, so an HTTP error surfaces
     * as an exception in the calling coroutine rather than as a status on the result.
     */
    @GET("watch/app/health/getMotionDataByDay")
    suspend fun getMotionDataByDay(
        @Query("sn") sn: String,
        @Query("queryDay") queryDay: String
    ): BaseResponse<MotionDataByDay>
}
