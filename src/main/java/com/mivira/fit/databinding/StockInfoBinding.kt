package com.mivira.fit.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import unnamed.R

/** The views of stock_info.xml the stock pages read. */
class StockInfoBinding(private val rootView: LinearLayout) : ViewBinding {
    val tvStockName: TextView = rootView.findViewById(R.id.tv_stock_name)
    val tvStockCode: TextView = rootView.findViewById(R.id.tv_stock_code)
    val tvStockDot: TextView = rootView.findViewById(R.id.stock_info_dot)
    val tvStockPrice: TextView = rootView.findViewById(R.id.stock_info_price)
    val tvStockRate: TextView = rootView.findViewById(R.id.stock_info_rate)
    val btnAdd: Button = rootView.findViewById(R.id.stock_info_add)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StockInfoBinding =
            bind(inflater.inflate(R.layout.stock_info, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): StockInfoBinding = StockInfoBinding(view as LinearLayout)
    }
}
