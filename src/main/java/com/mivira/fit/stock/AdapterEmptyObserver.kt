/*
 * Shows the fragment's empty hint when the server stock adapter has no items and hides it
 * otherwise, re-evaluated whenever the adapter reports a full data change.
 */
package com.mivira.fit.stock

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class AdapterEmptyObserver(
    private val adapter: StockListOnServerFragment.ServerStockAdapter,
    private val fragment: StockListOnServerFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        super.onChanged()
        fragment.binding.tvEmpty.visibility = if (adapter.itemCount > 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
