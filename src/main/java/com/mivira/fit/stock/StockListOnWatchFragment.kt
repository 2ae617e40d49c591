/*
 * Lists the stocks currently on the watch, fed by the shared StockViewModel's watchStockList
 * LiveData into a RecyclerView. Each row's remove button asks the view model to drop that stock's
 * gid from the watch, tapping a row opens the stock detail screen, and the add button opens the
 * add screen. An adapter data observer shows the empty view while the adapter holds no items. The
 * binding is inflated in onCreateView before onViewCreated builds the adapter and starts
 * observing, and stockAdapter is set before the LiveData can deliver.
 */
package com.mivira.fit.stock

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.stock.StockInfo
import unnamed.BaseFragment
import unnamed.ValueCallback as ItemClickListener
import unnamed.R
import unnamed.StockAdapter
import unnamed.StockListOnWatchBinding
import unnamed.StockLogger
import unnamed.StockViewModel

/**
 * 用于显示已添加到手表上的股票列表
 */
class StockListOnWatchFragment : BaseFragment() {

    private lateinit var binding: StockListOnWatchBinding
    /**
     * Read when the fragment is constructed, so SdkCore.init must already have set stockViewModel,
     * or the lateinit access throws.
     */
    private val stockViewModel: StockViewModel = SdkCore.getSharedInstance().stockViewModel
    private lateinit var stockAdapter: StockAdapter

    private val itemClickListener = WatchStockClickListener()

    private class EmptyStateObserver(
        private val adapter: StockListAdapter,
        private val fragment: StockListOnWatchFragment) :
        RecyclerView.AdapterDataObserver() {
        // Only onChanged is overridden, so the empty view is updated only for this whole-data
        // notification.
        override fun onChanged() {
            super.onChanged()
            val visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            // Needs binding to be initialized, which holds because the observer is created in
            // onViewCreated.
            fragment.binding.emptyView.visibility = visibility
        }
    }

    inner class StockListAdapter : StockAdapter(R.layout.item_stock_on_watch, itemClickListener) {

        private fun onRemoveClick(data: StockInfo, fragment: StockListOnWatchFragment, view: View) {
            // A row whose data or gid is null does nothing on tap.
            data.data?.gid?.let {
                fragment.stockViewModel.removeStockFromWatch(it)
            }
        }

        override fun convert(holder: BaseViewHolder, item: StockInfo) {
            super.convert(holder, item)
            // The layout may lack remove_button, so a missing view just leaves the row without a
            // remove handler.
            holder.getViewOrNull<View>(R.id.remove_button).let {
                it?.setOnClickListener {
                    onRemoveClick(item, this@StockListOnWatchFragment, it)
                }
            }
        }
    }

    inner class WatchStockClickListener : ItemClickListener<StockInfo> {
        /**
         * A null item or a null gid leads to no navigation; the two keys tell the detail screen
         * which stock and that it came from the watch list.
         */
        override fun accept(item: StockInfo?) {
            item?.data?.gid?.let {
                NavHostFragment.findNavController(this@StockListOnWatchFragment).navigate(R.id.stock_detail, Bundle().apply {
                    putString("key_stock_code", it)
                    putString("key_from", "value_from_watch")
                })
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        binding = StockListOnWatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val listAdapter = StockListAdapter()
        EmptyStateObserver(listAdapter, this).apply {
            listAdapter.registerAdapterDataObserver(this)
            // Runs once at once so the empty view is shown before any list arrives, since the new
            // adapter has 0 items.
            onChanged()
        }
        stockAdapter = listAdapter

        binding.recyclerView.run {
            adapter = stockAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.addButton.setOnClickListener {
            NavHostFragment.findNavController(this).navigate(R.id.add_stock)
        }

        // Tied to viewLifecycleOwner so updates stop when the view is destroyed and restart with a
        // new view.
        stockViewModel.watchStockList.observe(viewLifecycleOwner) { onStockListChanged(it) }

    }

    private fun onStockListChanged(list: List<StockInfo>?) {
        // A null list is ignored and the rows already shown stay.
        if (list == null) return
        StockLogger.get().log(Log.DEBUG, "收到手表端的股票代码列表 : $list")
        stockAdapter.setList(list)
    }
}
