/*
 * A centred dialog lists every ScheduleRepeatMode and lets the user pick one. It reads and writes
 * the repeat mode through the CalendarScheduleViewModel owned by its parent fragment, so it must
 * be shown as a child fragment. The selection starts from the view model's current value. Tapping
 * a row changes only the adapter's local selection. The confirm button copies that selection into
 * the view model and dismisses.
 */
package com.mivira.fit.page.schedule

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.schedule.ScheduleRepeatMode
import unnamed.BaseDialogFragment
import unnamed.CalendarScheduleViewModel
import unnamed.IdRes
import unnamed.LayoutIds
import unnamed.RepeatModeDialogBinding
import unnamed.ScheduleStyles
import unnamed.ValueCallback
import unnamed.ViewUtils
import unnamed.roundToInt

@SuppressLint("NotifyDataSetChanged")
class RepeatModeDialogFragment : BaseDialogFragment() {

    private lateinit var binding: RepeatModeDialogBinding
    private lateinit var detailViewModel: CalendarScheduleViewModel
    /**
     * Assigned in onViewCreated; the confirm handler and row callback read it, so neither may run
     * earlier.
     */
    private lateinit var repeatModeAdapter: RepeatModeAdapter

    companion object {
        private fun onConfirmClick(fragment: RepeatModeDialogFragment, v: View) {
            val selectedMode = getRepeatModeAdapter(fragment).selectedMode
            // With no selection the view model keeps its current mode, but the dialog still
            // closes.
            if (selectedMode != null) {
                fragment.detailViewModel.setRepeatMode(selectedMode)
            }
            // The allowing-state-loss variant avoids an exception if the host state was already
            // saved.
            fragment.dismissAllowingStateLoss()
        }

        fun newInstance(): RepeatModeDialogFragment {
            return RepeatModeDialogFragment()
        }

        private fun getRepeatModeAdapter(fragment: RepeatModeDialogFragment): RepeatModeAdapter {
            return fragment.repeatModeAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireParentFragment throws when there is no parent, and scoping to the parent yields
        // the same view model instance the parent uses.
        detailViewModel = ViewModelProvider(requireParentFragment()).get(CalendarScheduleViewModel::class.java)
        Log.d("Tracer", "Dialog -> Parent viewModel = $detailViewModel")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.let { win ->
                win.decorView.setPadding(0, 0, 0, 0)
                val lp = win.getAttributes()
                // The dialog takes 90% of getScreenWidth(), rounded; for a 1080 px width that is
                // 972 px.
                lp.width = ViewUtils.roundToInt(getScreenWidth() * 0.9f)
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
                win.setAttributes(lp)
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        binding = RepeatModeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Row taps only move the local check mark; nothing reaches the view model until confirm.
        repeatModeAdapter = RepeatModeAdapter(requireContext(), object : ValueCallback<ScheduleRepeatMode?> {
            override fun accept(value: ScheduleRepeatMode?) {
                val model = value ?: return
                getRepeatModeAdapter(this@RepeatModeDialogFragment).updateSelectedMode(model)
            }
        })
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = repeatModeAdapter
        }
        // The live data value may be null, in which case no row is checked.
        repeatModeAdapter.updateSelectedMode(detailViewModel.getRepeatModeLiveData().value)
        binding.confirmBtn.setOnClickListener { v -> onConfirmClick(this@RepeatModeDialogFragment, v) }
    }

    inner class RepeatModeAdapter(
        private val context: Context,
        private val clickListener: ValueCallback<ScheduleRepeatMode?>
    ) : RecyclerView.Adapter<RepeatModeViewHolder>() {

        /**
         * Rows follow the enum's declaration order, so an adapter position indexes straight into
         * this array.
         */
        private val modes: Array<ScheduleRepeatMode> =
            ScheduleRepeatMode.entries.toTypedArray()
        var selectedMode: ScheduleRepeatMode? = null
            private set

        private val internalClickListener: ValueCallback<Int?> = object : ValueCallback<Int?> {
            override fun accept(position: Int?) {
                val pos = position ?: return
                // the holder may report no position while the list is being rebound
                if (pos == RecyclerView.NO_POSITION) return
                // Translates the row position into its mode before passing it to the fragment's
                // callback.
                clickListener.accept(modes[pos])
            }
        }

        override fun onBindViewHolder(holder: RepeatModeViewHolder, position: Int) {
            val item = modes[position]
            holder.nameTv.setText(ScheduleStyles.getRepeatModeLabelRes(item))
            // Exactly the row equal to selectedMode shows as selected; all others are cleared on
            // each bind.
            holder.checkIcon.isSelected = item == selectedMode
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepeatModeViewHolder {
            val view = LayoutInflater.from(context).inflate(LayoutIds.item_repeat_mode, parent, false)
            return RepeatModeViewHolder(view, internalClickListener)
        }

        override fun getItemCount(): Int {
            return modes.size
        }

        fun updateSelectedMode(mode: ScheduleRepeatMode?) {
            this.selectedMode = mode
            // Rebinds every row so the old check mark is removed along with the new one being set.
            notifyDataSetChanged()
        }
    }

    /**
     * Only reports the tapped adapter position upward; mapping it to a mode is left to the
     * adapter.
     */
    class RepeatModeViewHolder(
        itemView: View,
        private val itemClickListener: ValueCallback<Int?>
    ) : RecyclerView.ViewHolder(itemView) {

        val nameTv: TextView = itemView.findViewById(IdRes.name_tv)
        val checkIcon: ImageView = itemView.findViewById(IdRes.check_iv)

        init {
            itemView.setOnClickListener { v -> onItemClick(this, v) }
        }

        companion object {
            private fun onItemClick(holder: RepeatModeViewHolder, v: View) {
                // Can be NO_POSITION during a rebind; the adapter's listener drops that value.
                holder.itemClickListener.accept(holder.bindingAdapterPosition)
            }
        }

    }
}
