/*
 * Detail page for one stock. Arguments give the code and source, which are passed to the shared
 * stock view model to select that stock. The view then renders whatever the view model publishes
 * as the selected stock. The add button saves the stock to the list for that source and pops back
 * to the stock list. The selection is cleared when the view is destroyed.
 */
package com.mivira.fit.stock

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import unnamed.ApiException
import com.mivira.fit.BaseFragment
import com.mivira.fit.Navigator
import com.mivira.fit.ResourceIds
import com.mivira.fit.StringIds
import com.mivira.fit.AppLog
import com.mivira.fit.databinding.StockInfoBinding
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.stock.StockInfo

class StockInfoFragment: BaseFragment() {

    lateinit var binding: StockInfoBinding

    /**
     * The same SDK view model instance used by the server list page, so selections and lists are
     * shared between the two pages.
     */
    private val viewModel = SdkCore.instance.stockViewModel

    private var stockCode = ""

    /**
     * Default used when no "key_from" argument is given; it is sent with both the selection and
     * the add request.
     */
    private var fromSource = "value_from_watch"

    /**
     * Renders the selected stock; missing fields become empty text, and empty prices show "--".
     */
    private fun bindStockInfo(fragment: StockInfoFragment, stockInfo: StockInfo?) {
        stockInfo ?: return

        val data = stockInfo.data
        val stockName = data?.name ?: ""
        // Local value from the returned data, not the code passed in the arguments.
        val stockCode = data?.gid ?: ""

        val dapandata = stockInfo.dapandata
        val stockAmount = dapandata?.nowPic ?: ""
        val stockAmountRate = dapandata?.rate ?: ""

        fragment.binding.tvStockName.text = stockName
        fragment.binding.tvStockCode.text = stockCode
        fragment.binding.tvStockDot.text = dapandata?.dot ?: ""

        // Any "-" in the price text counts as a drop and turns it green; otherwise red. For
        // example, "-1.20" is green, "3.40" is red, and an empty price is red with "--" shown.
        val amountColor = if (stockAmount.contains("-")) {
            Color.GREEN
        } else {
            Color.RED
        }
        fragment.binding.tvStockPrice.setTextColor(amountColor)
        fragment.binding.tvStockPrice.text = stockAmount.ifEmpty { "--" }

        // Same rule for the change rate: "-0.5%" is green, "0.5%" is red.
        val amountRateColor = if (stockAmountRate.contains("-")) {
            Color.GREEN
        } else {
            Color.RED
        }
        fragment.binding.tvStockRate.setTextColor(amountRateColor)
        fragment.binding.tvStockRate.text = stockAmountRate.ifEmpty { "--" }
    }

    private fun onAddClick(fragment: StockInfoFragment, view: View) {
        // Nothing happens if no stock is selected yet.
        val stockInfo = fragment.viewModel.selectedStock.value ?: return
        try {
            // If this throws, navigation is skipped and the page stays open. Only ApiException
            // code 1 shows a message; other failures are only logged.
            fragment.viewModel.updateStockInList(fragment.fromSource, stockInfo)
            // Returns to the stock list destination and keeps it on the stack (inclusive is
            // false), dropping this page and any pages above the list.
            fragment.findNavController().popBackStack(
                ResourceIds.stockListFragment, false)
        } catch (exception: Exception) {
            AppLog.instance.log(Log.ERROR, "Failed to add stock: $exception")
            if (exception is ApiException) {
                if (exception.code == 1) {
                    val message = fragment.getString(StringIds.stockAddFailed, 5)
                    Navigator.showMessage(fragment.requireContext(), message)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StockInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clears the shared selection so the next detail page does not briefly show this stock.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.selectStockInfo(null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to an empty code and the default source.
        stockCode = arguments?.getString("key_stock_code") ?: ""
        fromSource = arguments?.getString("key_from") ?: "value_from_watch"
        AppLog.instance.log(Log.DEBUG, "股票详情页 code = $stockCode, from = $fromSource")
        viewModel.selectStockInfo(stockCode, fromSource)
        // Tied to the view lifecycle, so rendering stops once the view is destroyed.
        viewModel.selectedStock.observe(viewLifecycleOwner) {
            bindStockInfo(this, it)
        }
        binding.btnAdd.setOnClickListener {
            onAddClick(this, it)
        }
    }
}
