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

/** The views of stock_list.xml the stock pages read. */
class StockListBinding(private val rootView: LinearLayout) : ViewBinding {
    val etKeyword: EditText = rootView.findViewById(R.id.stock_keyword)
    val btnSearch: Button = rootView.findViewById(R.id.stock_search_button)
    val rvStock: RecyclerView = rootView.findViewById(R.id.stock_server_list)
    val tvEmpty: TextView = rootView.findViewById(R.id.stock_server_empty)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): StockListBinding =
            bind(inflater.inflate(R.layout.stock_list, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): StockListBinding = StockListBinding(view as LinearLayout)
    }
}
