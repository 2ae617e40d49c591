/*
 * Binds StockInfo rows. The name and code come from getData, and the price and two change values
 * come from getDapandata, with any missing field shown as an empty string. Change views are
 * colored by sign and show "--" when empty. Tapping the row root hands the item to the listener.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.bean.stock.StockInfo

open class StockAdapter constructor(layoutResId: Int, onItemClickListener: ValueCallback<StockInfo>) :
    BaseQuickAdapter<StockInfo, BaseViewHolder>(layoutResId) {
    val listener = onItemClickListener

    /**
     * Only a leading "-" counts as falling, so "+1.2", "0" and "" are all treated as rising.
     */
    fun isFalling(rate: String): Boolean {
        return rate.startsWith("-")
    }

    override fun convert(holder: BaseViewHolder, item: StockInfo) {
        val dataInfo = item.getData()
        val name: String = dataInfo?.getName()?:""
        val stockCode: String = dataInfo?.getGid()?:""


        val dapanInfo = item.getDapandata()
        val price = dapanInfo?.getDot()?:""

        val rate = dapanInfo?.getNowPic()?:""
        val rateRatio = dapanInfo?.getRate()?:""

        val rateTv: TextView = holder.getView(IdRes.tvChange)
        bindRate(rateTv, rate)


        val rateRatioTv: TextView = holder.getView(IdRes.tvChangeRate)
        bindRate(rateRatioTv, rateRatio)

        holder.setText(IdRes.tvStockName, name)
        holder.setText(IdRes.tvStockCode, stockCode)
        holder.setText(IdRes.tvPrice, price)

        // The click listener is set again on every bind, so a recycled view reports the item it
        // currently shows.
        holder.getView<View>(IdRes.itemRoot).setOnClickListener {
            listener.accept(item)
        }

    }


    /**
     * For example, "-0.5" shows green, "0.5" shows red, and "" shows "--" in red because it has no
     * leading "-".
     */
    fun  bindRate(view:TextView, rate:String) {
        val isFalling = isFalling(rate)
        view.setTextColor(if (isFalling) Color.GREEN else Color.RED)

        view.text = rate.takeIf { it.isNotEmpty() }?:"--"
    }

}
