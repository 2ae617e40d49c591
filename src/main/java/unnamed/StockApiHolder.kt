package unnamed

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The stock quote service; the system property app.stock.baseUrl points it elsewhere. */
object StockApiHolder {
    const val BASE_URL_PROPERTY = "app.stock.baseUrl"
    private var baseUrl: String? = null
    private var stockApi: StockApi? = null

    val api: StockApi
        @Synchronized get() {
            val url = System.getProperty(BASE_URL_PROPERTY) ?: "https://stock.example/"
            if (stockApi == null || url != baseUrl) {
                baseUrl = url
                stockApi = Retrofit.Builder().baseUrl(url).client(ApiClient.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(StockApi::class.java)
            }
            return stockApi!!
        }
}
