package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one Retrofit service: every endpoint interface, so callers that ask for "the service"
 * reach any of them.
 */
interface ApiService : AccountApi, WatchDataApi, FileUploadApi, StatUploadApi, WatchFaceApi, HealthDataApi

/**
 * The app's server client: Retrofit on the API base URL (ApiUrlConfig), each request carrying
 * "Authorization: Bearer <token>" once a login has stored one in LoginStateHolder.
 */
object ApiClient {
    val logger: Logger = Logger.tag("ApiClient")

    private var baseUrl: String? = null
    private var retrofit: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    /** Shared client: the provider's timeouts and TLS, plus the token header. */
    val okHttpClient: OkHttpClient by lazy {
        // A copy: the provider's builder is shared with the file downloads, which carry no token.
        OkHttpClientProvider.instance.getOrCreateClientBuilder().build().newBuilder()
            .addInterceptor(Interceptor { chain ->
                val token = LoginStateHolder.getToken()
                val request = if (token.isNullOrEmpty()) chain.request() else chain.request().newBuilder()
                    .header("Authorization", "Bearer $token").build()
                chain.proceed(request)
            })
            .build()
    }

    /** Rebuilt when the configured base URL changes. */
    @Synchronized
    fun getRetrofit(): Retrofit {
        val url = ApiUrlConfig.apiBaseUrl
        if (retrofit == null || url != baseUrl) {
            baseUrl = url
            services.clear()
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // Callbacks on the main thread, as Retrofit delivers them on Android
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
        }
        return retrofit!!
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> create(service: Class<T>): T {
        val retrofit = getRetrofit()
        return services.getOrPut(service) { retrofit.create(service) as Any } as T
    }

    fun getService(): ApiService = create(ApiService::class.java)
    fun getInstance(): ApiService = getService()
    fun getApi(): ApiService = getService()
    val service: ApiService @JvmName("service") get() = getService()
    val api: ApiService @JvmName("api") get() = getService()

    fun createManagerApi(): AccountApi = create(AccountApi::class.java)

    fun createDataApi(): WatchDataApi = create(WatchDataApi::class.java)
    fun getWatchDataApi(): WatchDataApi = createDataApi()
    fun getApiService(): WatchDataApi = createDataApi()
    val watchDataApi: WatchDataApi @JvmName("watchDataApi") get() = createDataApi()

    fun createHealthDataApi(): HealthDataApi = create(HealthDataApi::class.java)
    val healthApi: HealthDataApi @JvmName("healthApi") get() = createHealthDataApi()

    fun createFileApi(): FileUploadApi = create(FileUploadApi::class.java)

    fun createDeviceApi(): DeviceApi = create(DeviceApi::class.java)

    fun createStatApi(): StatUploadApi = create(StatUploadApi::class.java)

    fun createChatApi(): ChatAiApi = create(ChatAiApi::class.java)

    fun getChatClient(): OkHttpClient = okHttpClient

    fun getWatchFaceClient(): OkHttpClient = okHttpClient

    fun setToken(token: String?) = LoginStateHolder.setToken(token)

    fun clearToken() = LoginStateHolder.clear()

    /** Drops pooled connections and the built services; the next call builds them anew. */
    @Synchronized
    fun clearCache() {
        okHttpClient.connectionPool.evictAll()
        okHttpClient.cache?.evictAll()
        services.clear()
        retrofit = null
    }
}

fun Retrofit.getTokenManager() = LoginStateHolder
