// Stand-in for the stock data service StockApi calls (GET hs?gid=<code>&key=<key>), which can't be
// had: a small HTTP server on 127.0.0.1 (free port) that keeps a list of stocks (code, name, price,
// previous close) and answers a code with that stock's quote, the change and rate worked out from
// the two prices; a code it doesn't keep gets no result. useForApp() points StockApiHolder at it
// (its system property app.stock.baseUrl).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Locale
import java.util.concurrent.Executors
import unnamed.StockApiHolder

class StockQuotes {
    class Stock(val gid: String, val name: String, var price: Double, var close: Double)

    /** The stocks the service knows, by code (e.g. "sh600000"). */
    val stocks = LinkedHashMap<String, Stock>()

    /** The key of each query, in order. */
    val keys = ArrayList<String>()

    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/stock/"

    init {
        http.createContext("/stock/hs") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val body = quote(query["gid"].orEmpty(), query["key"].orEmpty()).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        http.executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "stock-quotes").apply { isDaemon = true } }
    }

    fun put(gid: String, name: String, price: Double, close: Double) = synchronized(this) {
        stocks[gid] = Stock(gid, name, price, close)
    }

    private fun quote(gid: String, key: String): JsonObject = synchronized(this) {
        keys.add(key)
        val stock = stocks[gid.lowercase(Locale.ROOT)]
            ?: return JsonObject().apply { addProperty("reason", "no stock $gid") }
        val change = stock.price - stock.close
        JsonObject().apply {
            addProperty("reason", "SUCCESSED!")
            add("result", JsonArray().apply {
                add(JsonObject().apply {
                    add("data", JsonObject().apply {
                        addProperty("gid", stock.gid)
                        addProperty("name", stock.name)
                    })
                    add("dapandata", JsonObject().apply {
                        addProperty("dot", "%.2f".format(Locale.ROOT, stock.price))
                        addProperty("nowPic", "%.2f".format(Locale.ROOT, change))
                        addProperty("rate", "%.2f".format(Locale.ROOT, change * 100 / stock.close))
                    })
                    add("gopicture", JsonObject())
                })
            })
        }
    }

    fun start(): StockQuotes = apply { http.start() }

    /** Points StockApiHolder's base URL at this service. */
    fun useForApp(): StockQuotes = apply { System.setProperty(StockApiHolder.BASE_URL_PROPERTY, baseUrl) }

    fun stopForApp() {
        http.stop(0)
        System.clearProperty(StockApiHolder.BASE_URL_PROPERTY)
    }
}
