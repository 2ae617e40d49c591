/*
 * Declares a Retrofit suspend GET on the relative path "hs" that sends the stock code and the
 * request key as query parameters.
 */
package unnamed

import com.mivira.sdk.bean.stock.StockInfo
import com.mivira.sdk.bean.stock.StockResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface StockApi {

    /**
     *  获取股票数据
     *
     *  @param gid 查询的股票代码
     *
     *  @param key 申请到的数据请求key
     */
    @GET("hs")
    suspend fun fetchStocks(
        @Query("gid") gid: String,
        @Query("key") key: String
    ) : StockResponse<List<StockInfo>>

}
