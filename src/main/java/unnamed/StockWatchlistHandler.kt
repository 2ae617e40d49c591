/*
 * Builds custom commands for a watch's stock list and handles its replies. Every outgoing frame
 * starts with 0xFF and the command id, followed by an operation byte: 0 queries, 1 removes and 2
 * updates. Replies are dispatched on byte 1 with the same codes, plus 3 for the watch entering its
 * stock page. Subclasses receive the decoded list and the page-entry event through the two
 * abstract callbacks.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import unnamed.BaseSettingCommand.CommandKey

/**
 * The companion's commandKey, with id 0x21, is handed to the superclass constructor.
 */
abstract class StockWatchlistHandler : BaseSettingCommand(commandKey) {

    companion object {
        private const val QUERY_WATCHLIST: Byte = 0
        private const val REMOVE_STOCK: Byte = 1
        private const val UPDATE_STOCK: Byte = 2
        private const val CHANGE_PAGE: Byte = 3

        val COMMAND_ID = byteArrayOf(0x21)
        val commandKey = CommandKey(1, COMMAND_ID)

        // The names StockViewModel sends them by; the one-code command removes the stock.
        fun buildQueryCommand() = buildQueryListCmd()
        fun buildRemoveCommand(stockCode: String) = buildQueryCmd(stockCode)
        fun buildUpdateCommand(code: String, name: String, price: String, diff: String, rate: String) = buildUpdateCmd(code, name, price, diff, rate)

        fun buildQueryListCmd(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                0xFF.toByte(),
                *COMMAND_ID,
                0x00,//查询手表列表
            )
            return CommandBuilder.buildCustomCmd(data)
        }

        /**
         * The frame is 0xFF, 0x21, 0x01, a length byte and then the code bytes. The length counts
         * encoded bytes, not characters, so "600519" gives length 6 and a 10-byte frame.
         */
        fun buildQueryCmd(stockCode: String): CommandBase<BaseParameter, CommonResponse> {
            val codeBytes = stockCode.toByteArray()
            val data = byteArrayOf(
                0xFF.toByte(),
                *COMMAND_ID,
                0x01,
                codeBytes.size.toByte(),
                *codeBytes
            )
            return CommandBuilder.buildCustomCmd(data)
        }

        fun buildUpdateCmd(
            stockCode: String,
            companyName: String,
            currentPrice: String,
            diffPrice: String,
            diffRate: String
        ): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                0xFF.toByte(),
                *COMMAND_ID,
                0x02,//向手表设置某项属性
            )
            // The order of this list is the order in which the watch receives the fields.
            val list = listOf(
                stockCode,
                companyName,
                currentPrice,
                diffPrice,
                diffRate
            )
            // packItems appends the five strings after the three header bytes, and the log records
            // the finished bytes.
            val bytes = CommandKey.packItems(data, list)
            LogManager.getLogger().log(
                Log.DEBUG,
                "向手表更新股票 : code=$stockCode, name=$companyName, currentPrice=$currentPrice, diffPrice=$diffPrice, diffRate=$diffRate, bytes=${ByteFormatter.format(bytes)}"
            )

            return CommandBuilder.buildCustomCmd(bytes)
        }

    }


    override fun onCommandReceived(
        device: BluetoothDevice,
        customCmd: CustomCmd
    ) {

        val paramData: ByteArray = (customCmd.param as CustomParam).paramData
        paramData.also { data ->
            LogManager.getLogger().log(Log.ERROR, "股票 : ${ByteFormatter.format(data)}")
            // Byte 0 is not checked. A payload too short to hold byte 1 or byte 2 is ignored
            // through getOrNull.
            data.getOrNull(1)?.also {
                when (it) {
                    QUERY_WATCHLIST -> {
                        // 查询列表
                        data.getOrNull(2)?.also { count ->
                            var current = 3
                            val list = ArrayList<String>()
                            for (index in 0 until count) {
                                try {
                                    val (param: Any?, newNext: Int?) = CommandKey.readItem(data, current)
                                    list.add(String(param as ByteArray))
                                    current = newNext!!
                                }catch (e:Exception){
                                    LogManager.getLogger().log(Log.DEBUG, "解析异常 : ${e.message}")
                                    break
                                }
                            }
                            LogManager.getLogger().log(Log.DEBUG, "查询到手表上的股票列表 : $list")
                            onStockListReceived(list)
                        }
                    }

                    REMOVE_STOCK -> {
                        // 从手表删除股票
                        data.getOrNull(2)?.also { ec ->
                            val isSuccess = ec == 0.toByte()
                            LogManager.getLogger().log(Log.DEBUG, "从手表删除股票 : $isSuccess")
                        }
                    }

                    UPDATE_STOCK -> {
                        // 向手表更新股票
                        data.getOrNull(2)?.also { ec ->
                            val isSuccess = ec == 0.toByte()
                            LogManager.getLogger().log(Log.DEBUG, "向手表更新股票 : $isSuccess")
                        }
                    }

                    CHANGE_PAGE -> {
                        // 手表进入股票页面
                        data.getOrNull(2)?.also { ec ->
                            if (ec == 0.toByte()) {
                                LogManager.getLogger().log(Log.DEBUG, "手表进入股票页面")
                                onEnterStockPage()
                            }
                        }
                    }
                }

            }
        }


    }


    /**
     * Receives the item strings in the order the watch listed them, possibly cut short by a parse
     * failure.
     */
    abstract fun onStockListReceived(stockList: List<String>)

    abstract fun onEnterStockPage()

}
