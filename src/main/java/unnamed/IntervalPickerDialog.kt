/*
 * Dialog fragment that lists interval choices from 1 to 30 and marks the one equal to the stored
 * interval. A row tap calls setInterval, which stores the value and rebinds the list so the mark
 * moves to that row. onStart sizes the window to 90% of the screen width over a dimmed background,
 * and both the close and done buttons dismiss the dialog.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A dialog that lets the user choose an interval.
 */
class IntervalPickerDialog : BaseDialogFragment() {

    /**
     * The default of 5 is one of the listed choices, so a row is marked on first display.
     */
    private var interval = 5

    private inner class IntervalAdapter(intervals: MutableList<Int>) :
        BaseQuickAdapter<Int, BaseViewHolder>(R.layout.interval_item, intervals) {

        override fun convert(holder: BaseViewHolder, item: Int) = holder.run {
            setText(R.id.intervalItem, getString(R.string.intervalItemFmt, item))
            // Only a row whose value equals the stored interval gets the selected state; the
            // listed values are distinct, so at most one row matches.
            getView<View>(R.id.intervalItem).isSelected = interval == item
            itemView.setOnClickListener {
                setInterval(item)
            }
        }
    }

    fun setInterval(interval: Int) {
        this.interval = interval
        // view is null before onCreateView and after the view is destroyed; the safe calls then
        // only store the value, and convert picks it up on the next bind.
        view?.findViewById<RecyclerView>(R.id.intervalList)?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.interval_picker, container, false)

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window ?: return
        window.attributes = window.attributes.apply {
            dimAmount = 0.5F
            flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            width = (screenWidth * 0.9F).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window.decorView.rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.intervalList).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = IntervalAdapter(mutableListOf(1, 5, 10, 15, 20, 25, 30))
        }
        requireView().findViewById<View>(R.id.closePicker).setOnClickListener(::onCloseClick)
        requireView().findViewById<View>(R.id.done).setOnClickListener(::onDoneClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onDoneClick(view: View) {
        dismiss()
    }
}
