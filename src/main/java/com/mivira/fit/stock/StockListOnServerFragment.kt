/*
 * Search page that queries stocks by a typed keyword through the shared SDK view model. It shows
 * the server's results in a list with an empty hint. The search button triggers the query, and
 * results arrive asynchronously on serverStockList, which is observed and pushed into the adapter.
 * Tapping a result navigates to the detail page with the stock's code and source
 * "value_from_server".
 */
package com.mivira.fit.stock

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivira.fit.BaseFragment
import com.mivira.fit.ItemClickListener
import com.mivira.fit.ResourceIds
import unnamed.LayoutIds
import com.mivira.fit.AppLog
import com.mivira.fit.databinding.StockListBinding
import com.mivira.fit.stock.adapter.StockAdapter
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.stock.StockInfo

class StockListOnServerFragment : BaseFragment() {

    lateinit var binding: StockListBinding

    val viewModel = SdkCore.instance.stockViewModel

    lateinit var stockAdapter: StockAdapter

    /**
     * Inner class so it can pass this fragment's itemClickListener. It is only constructed in
     * onViewCreated, after the fragment's properties are initialized.
     */
    inner class ServerStockAdapter : StockAdapter(
        LayoutIds.itemStock, itemClickListener
    )

    private val itemClickListener = object : ItemClickListener<StockInfo> {
        override fun onItemClick(t: StockInfo?) {
            t ?: return
            // Results without a code are ignored, since the detail page needs one.
            val stockCode = t.data?.gid ?: return
            val controller = findNavController()
            val bundle = Bundle()
            bundle.putString("key_stock_code", stockCode)
            bundle.putString("key_from", "value_from_server")
            controller.navigate(ResourceIds.actionToStockInfo, bundle)
        }
    }

    private fun onSearchClick(fragment: StockListOnServerFragment, view: View) {
        val stockKeyword = fragment.binding.etKeyword.text?.toString() ?: ""
        // Blank or whitespace-only input sends no query.
        if (stockKeyword.isBlank()) return
        // No result is returned here; matches arrive later through serverStockList.
        fragment.viewModel.queryStockInfoByCode(stockKeyword)
    }

    private fun showStockList(fragment: StockListOnServerFragment, stockList: List<StockInfo>?) {
        // A null list is ignored and the current items stay.
        stockList ?: return
        AppLog.instance.log(Log.DEBUG, "收到服务器的股票代码列表 : $stockList")
        fragment.stockAdapter.setList(stockList)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StockListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stockAdapter = ServerStockAdapter().also {
            // Shows the empty hint while the adapter has no items
            val emptyObserver = AdapterEmptyObserver(it, this)
            it.registerAdapterDataObserver(emptyObserver)
            // Called once by hand so the hint is correct before any data notification arrives.
            emptyObserver.onChanged()
        }
        binding.rvStock.adapter = stockAdapter
        binding.rvStock.layoutManager = LinearLayoutManager(requireContext())
        binding.btnSearch.setOnClickListener {
            onSearchClick(this, it)
        }
        // Each emission replaces the adapter's list; observing with viewLifecycleOwner stops
        // updates after the view is gone.
        viewModel.serverStockList.observe(viewLifecycleOwner) {
            showStockList(this, it)
        }
    }
}
