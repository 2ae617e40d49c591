/*
 * Keeps a watch's stock watchlist in step with a quote server and exposes it through three
 * LiveData holders: the watch list, the server search results and the selected stock. Watch events
 * arrive through a handler registered with CustomCmdDispatcher in init and removed in onCleared. A
 * received code list is resolved code by code against the server, and entering the stock page
 * re-fetches every listed code during trading time. User actions go the other way, sending add,
 * update and remove commands through CustomCommandSender and patching the local list at once.
 */
package unnamed

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.stock.StockInfo
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StockViewModel(app: Application) : BaseViewModel2(app) {

    /**
     * Set only after the device passes the support check in onDeviceRecordUpdated, and reset to
     * null by clearWatchData.
     */
    var deviceRecord: MiviRaDeviceRecord? = null

    /**
     * These lists are edited in place and then re-assigned so observers are notified; all three
     * become null after clearWatchData.
     */
    val watchStockList = MutableLiveData<MutableList<StockInfo>?>()
    val serverStockList = MutableLiveData<MutableList<StockInfo>?>()
    val selectedStock = MutableLiveData<StockInfo?>()

    /**
     * Both callbacks only start server work; the results reach the UI later through
     * watchStockList.
     */
    val watchListener = object: StockWatchlistHandler() {
        override fun onStockListReceived(stockCodeList: List<String>) {
            // 从手表拉取到的股票列表信息
            queryStockOnWatch(stockCodeList)
        }

        override fun onEnterStockPage() {
            // 进入股票界面
            refreshWatchStockInfo()
        }
    }

    init {
        CustomCmdDispatcher.registerReceiver(watchListener)
    }

    private class QueryStockOnWatchExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            StockMarket.logger.log(Log.ERROR, "onQueryStockOnWatch ${context[CoroutineName]} exception : $exception")
        }
    }

    private class WatchStockPageOpenExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            StockMarket.logger.log(Log.ERROR, "onWatchStockPageOpen ${context[CoroutineName]} exception : $exception")
        }
    }

    /**
     * Carries only the code, with empty nested objects, so later reads of data.gid, dapandata and
     * gopicture find objects rather than null.
     */
    private fun createStockPlaceholder(code: String): StockInfo {
        return StockInfo().apply {
            this.data = StockInfo.Data().apply {
                this.gid = code
            }
            this.dapandata = StockInfo.DapanData()
            this.gopicture = StockInfo.Gopicture()
        }
    }

    /**
     * Codes are fetched one after another, so the result keeps the watch's order; for
     * ["sh600000","sz000001"] with the second fetch failing, the list is [info, placeholder]. Each
     * hit also goes through updateStockInfo, which sends it back to the watch and may edit the
     * current watchStockList.
     */
    private fun queryStockOnWatch(list: List<String>) {
        viewModelScope.launch(QueryStockOnWatchExceptionHandler()) {
            val stockInfoList = mutableListOf<StockInfo>()
            list.forEach { code ->
                val stockInfo = queryStockInfoFromServer("从手表读取到股票列表", code)
                if (stockInfo != null) {
                    updateStockInfo("手表返回$code", stockInfo)
                    stockInfoList.add(stockInfo)
                } else {
                    // 查询失败时仍加入占位数据, 与手表端的列表保持一致
                    createStockPlaceholder(code).apply {
                        stockInfoList.add(this)
                    }
                }
            }
            // Overwrites whatever updateStockInfo wrote into watchStockList during the loop with
            // the list built here.
            watchStockList.value = stockInfoList
        }
    }

    fun onDeviceRecordUpdated(deviceRecord: MiviRaDeviceRecord?) {
        // A missing device or flag string becomes an empty string before the support check.
        val watchFuncOnOff = deviceRecord?.device?.watchFuncOnOff ?: ""
        val isFuncSupported = MiviRaDeviceHelper.isFuncSupported(WatchFuncSupport.Stock, watchFuncOnOff)
        // On failure the earlier deviceRecord is kept and no query is sent to the watch.
        if (!isFuncSupported || !WatchManager.instance.isWatchSystemOk()) return
        this.deviceRecord = deviceRecord
        // 绑定设备后, 需要从手表获取股票列表
        queryStockListOnWatch()
    }

    // connect: MiviRaSdk.transfer() starts with a bound watch and stops when it disconnects.
    fun start(deviceRecord: MiviRaDeviceRecord?) = onDeviceRecordUpdated(deviceRecord)
    /**
     * stop clears state but leaves watchListener registered; it is removed only in onCleared.
     */
    fun stop() = clearWatchData()

    /**
     * The values are assigned directly with setValue, so this must be called on the main thread.
     */
    fun clearWatchData() {
        this.deviceRecord = null
        this.watchStockList.value = null
        this.serverStockList.value = null
        this.selectedStock.value = null
    }

    fun queryStockInfoByCode(code: String) {
        viewModelScope.launch {
            val stockInfoList: MutableList<StockInfo> = mutableListOf()
            // All-digit input is tried with both prefixes in parallel; "600000" queries "sh600000"
            // and "sz600000", and each non-null hit is added, so the list holds zero, one or two
            // entries. Any other input is sent as typed.
            if (code.matches(Regex("\\d+"))) {
                val async1 = async { queryStockInfoFromServer("手动输入code查询", "sh$code") }
                val async2 = async { queryStockInfoFromServer("手动输入code查询", "sz$code") }
                val stockInfo1 = async1.await()
                val stockInfo2 = async2.await()
                StockMarket.logger.log(Log.DEBUG, "沪 : $stockInfo1")
                StockMarket.logger.log(Log.DEBUG, "深 : $stockInfo2")
                if (stockInfo1 != null) {
                    stockInfoList.add(stockInfo1)
                }
                if (stockInfo2 != null) {
                    stockInfoList.add(stockInfo2)
                }
            } else {
                val async3 = async { queryStockInfoFromServer("手动输入code查询", code) }
                val stockInfo3 = async3.await()
                StockMarket.logger.log(Log.DEBUG, "$code : $stockInfo3")
                if (stockInfo3 != null) {
                    stockInfoList.add(stockInfo3)
                }
            }
            // When nothing matched, an empty list is posted, not null.
            serverStockList.value = stockInfoList
        }
    }

    /**
     * Returns the first result entry, or null if the call throws or the result is null or empty;
     * no exception reaches the caller.
     */
    private suspend fun queryStockInfoFromServer(from: String, code: String): StockInfo? {
        return try {
            val response = StockApiHolder.api.fetchStocks(code, "YOUR_STOCK_API_KEY")
            StockMarket.logger.log(Log.DEBUG, "${response.reason} : ${response.result}")
            response.result?.getOrNull(0)
        } catch (e: Exception) {
            StockMarket.logger.log(Log.DEBUG, "$from 从服务器查询股票信息异常 : $e")
            null
        }
    }

    override fun onCleared() {
        super.onCleared()
        CustomCmdDispatcher.unregisterReceiver(watchListener)
    }

    /**
     * 从手表查询股票列表
     */
    fun queryStockListOnWatch() {
        // The reply arrives later, through watchListener.onStockListReceived.
        CustomCommandSender.sendCommand("查询手表端股票列表", StockWatchlistHandler.buildQueryCommand())
    }

    /**
     * 从手表端删除股票
     */
    fun removeStockFromWatch(code: String) {
        // The local list changes right after sending, without waiting for the watch; nothing
        // changes when the list is null or lacks the code.
        CustomCommandSender.sendCommand("从手表上删除股票", StockWatchlistHandler.buildRemoveCommand(code))
        // 即时刷新列表
        val list = watchStockList.value ?: return
        list.firstOrNull { it.data.gid == code }?.let { stockInfo ->
            list.remove(stockInfo)
            watchStockList.value = list
        }
    }
    
    /**
     * 选择某个股票
     * @param stockCode 待选择的股票
     * @param fromTag 选择的股票来源, "value_from_watch" 或 "value_from_server"
     */
    fun selectStockInfo(stockCode: String?, fromTag: String?) {
        // Null or empty input clears the selection.
        if (stockCode.isNullOrEmpty() || fromTag.isNullOrEmpty()) {
            selectedStock.value = null
            return
        }
        // Matches by data.gid in the list the tag names; an unknown tag or a code not in that list
        // sets the selection to null.
        val stockInfo = when (fromTag) {
            "value_from_watch" -> watchStockList.value?.firstOrNull { it.data.gid == stockCode }
            "value_from_server" -> serverStockList.value?.firstOrNull { it.data.gid == stockCode }
            else -> null
        }
        selectedStock.value = stockInfo
    }

    /**
     * 从服务器端查询的股票未必存在于手表上, 手表上最多只能添加5支股票
     */
    fun updateStockInList(from: String, stockInfo: StockInfo) {
        // Missing fields are sent to the watch as empty strings.
        val code = stockInfo.data?.gid ?: ""
        val name = stockInfo.data?.name ?: ""
        val close = stockInfo.dapandata?.dot ?: ""
        val open = stockInfo.dapandata?.nowPic ?: ""
        val changePercent = stockInfo.dapandata?.rate ?: ""

        // 从手表上获取股票列表
        val list = watchStockList.value ?: mutableListOf()
        val firstOrNull = list.firstOrNull { it.data.gid == code }
        val stockIsExisted = firstOrNull != null

        // 来自服务器的新股票且列表已有5支时, 提示手表上至多只能添加5支股票
        if (from == "value_from_server" && !stockIsExisted && list.size >= 5) {
            throw ApiException(1, "手表上最多允许添加5支股票")
        }

        // 向手表更新股票信息，包括添加/更新股票
        val command = StockWatchlistHandler.buildUpdateCommand(code, name, close, open, changePercent)
        // The command goes out before the local list changes, and serverStockList is cleared on
        // every call, whatever the source.
        CustomCommandSender.sendCommand("向手表更新股票", command)
        // 清空服务器查询结果
        serverStockList.value = null
        // 如果存在, 则替换列表中的数据
        if (stockIsExisted) {
            // Replaces the entry in place at the position found earlier, so the list order stays
            // the same.
            val idx = list.indexOfFirst { it.data.gid == code }
            if (idx < 0 || idx >= list.size) {
                return
            }
            list[idx] = stockInfo
        } else {
            // 不存在则加入列表
            list.add(stockInfo)
        }
        // 刷新列表
        watchStockList.value = list
    }

    /**
     * 刷新手表端的股票数据
     */
    fun refreshWatchStockInfo() {
        // Created first, so the handler is ready before the coroutine is launched.
        val exceptionHandler = WatchStockPageOpenExceptionHandler()
        // 不是交易时间, 不需要刷新
        if (!StockMarket.isTradingTime()) {
            StockMarket.logger.log(Log.ERROR, "不在交易时间, 不需要查询")
            return
        }
        // Nothing happens until a watch list has been loaded.
        val stockList = watchStockList.value ?: return
        if (stockList.isNotEmpty()) {
            viewModelScope.launch(exceptionHandler + CoroutineName("手表更新数据")) {
                var refreshUI = false
                // Codes are re-fetched one after another; entries with no code, or whose fetch
                // fails, keep their old data.
                stockList.indices.forEach { idx ->
                    stockList.getOrNull(idx)?.let { item ->
                        val code = item.data?.gid
                        if (!code.isNullOrEmpty()) {
                            val name = item.data?.name ?: ""
                            val queryStockInfoFromServer = queryStockInfoFromServer("手表更新数据", code)
                            if (queryStockInfoFromServer != null) {
                                updateStockInfo("定时更新${name}的信息", queryStockInfoFromServer)
                                // The fresh data replaces the item in the same list object that
                                // watchStockList holds.
                                stockList[idx] = queryStockInfoFromServer
                                refreshUI = true
                            }
                        }
                    }
                }
                // Observers are notified only if at least one fetch succeeded.
                if (refreshUI) {
                    StockMarket.logger.log(Log.DEBUG, "刷新股票列表UI")
                    watchStockList.value = stockList
                }
            }
        }
    }

    /**
     * Results lacking dapandata are skipped. Any exception, including the five-stock ApiException,
     * is logged and swallowed, so callers carry on.
     */
    private fun updateStockInfo(from: String, stockInfo: StockInfo) {
        try {
            if (stockInfo.dapandata != null) {
                updateStockInList(from, stockInfo)
            }
        } catch (e: Exception) {
            StockMarket.logger.log(Log.ERROR, "更新股票信息异常", e)
        }
    }

    companion object
}
