/*
 * Declares the Retrofit endpoints for account work: password or SMS login, guest login,
 * registration, SMS codes, password reset, account removal, logout, and profile, feedback and
 * location updates. The blocking-style methods return a Call that the caller must execute or
 * enqueue. The suspend methods return BaseResponse directly, so they must run inside a coroutine.
 * Form-encoded methods send each parameter as a form field, and @Body methods hand the object to
 * the configured converter. Some endpoints are declared twice under a second name with the same
 * path, so a path change must be made in both places.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.ui.mine.QuestionAdvice
import com.mivira.sdk.bean.user.AuthLogin
import com.mivira.sdk.bean.user.MiviRaUserInfoServer
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AccountApi {

    // Password login sends an empty smsCode, SMS login an empty password.
    @FormUrlEncoded
    @POST("watch/app/manage/login")
    fun login(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String,
        @Field("smsCode") smsCode: String
    ): Call<BaseResponse<AuthLogin>>

    /**
     * Posts only the androidId and yields the same AuthLogin type as a normal login.
     */
    @FormUrlEncoded
    @POST("watch/app/manage/guestLogin")
    fun guestLogin(@Field("androidId") androidId: String): Call<BaseResponse<AuthLogin>>

    @FormUrlEncoded
    @POST("watch/app/manage/register")
    fun register(
        @Field("countryCode") countryCode: String,
        @Field("mobile") mobile: String,
        @Field("smsCode") smsCode: String,
        @Field("password") password: String
    ): Call<BaseResponse<AuthLogin>>

    @GET("watch/app/manage/getSmsCode")
    fun getSmsCode(
        @Query("countryCode") countryCode: String,
        @Query("mobile") phone: String
    ): Call<BaseResponse<Any>>

    /**
     * Unlike register and getSmsCode, this sends no countryCode. The response type allows both the
     * body and its data to be null.
     */
    @FormUrlEncoded
    @POST("watch/app/manage/resetPassWord")
    fun resetPassword(
        @Field("mobile") phone: String,
        @Field("newPassWord") password: String,
        @Field("smsCode") smsCode: String
    ): Call<BaseResponse<Any?>?>

    /**
     * Takes no arguments, like logout below, so nothing here identifies the account.
     */
    @POST("watch/app/manage/remove")
    fun deleteAccount(): Call<BaseResponse<Any>>

    @POST("watch/app/manage/logout")
    fun logout(): Call<BaseResponse<Any>>

    @POST("watch/app/manage/updateUserInfo")
    suspend fun updateUserInfo(@Body info: MiviRaUserInfoServer): BaseResponse<Any>

    @POST("watch/app/manage/addQuestionAndAdvice")
    suspend fun addQuestionAndAdvice(@Body advice: QuestionAdvice): BaseResponse<Any>

    @FormUrlEncoded
    @POST("watch/app/manage/updateUserAddr")
    suspend fun updateUserAddress(
        @Field("lat") latitude: Double,
        @Field("lon") longitude: Double
    ): BaseResponse<Any>

    // The same endpoints under the names their callers use
    @GET("watch/app/manage/getSmsCode")
    fun sendSmsCode(@Query("countryCode") countryCode: String, @Query("mobile") phone: String): Call<BaseResponse<Any>>

    @POST("watch/app/manage/updateUserInfo")
    suspend fun uploadUserInfo(@Body info: MiviRaUserInfoServer): BaseResponse<Any>

    /**
     * Shares its path with addQuestionAndAdvice but parses the data as Boolean instead of Any.
     */
    @POST("watch/app/manage/addQuestionAndAdvice")
    suspend fun submitAdvice(@Body advice: QuestionAdvice): BaseResponse<Boolean>

    @FormUrlEncoded
    @POST("watch/app/manage/updateUserAddr")
    suspend fun reportLocation(@Field("lat") latitude: Double, @Field("lon") longitude: Double): BaseResponse<Any>
}
