/*
 * Dialog fragment with two wheels, hour 0–23 and minute 0–59, that passes the chosen pair to a
 * listener on confirm. newInstance sets plain fields, not arguments, before the dialog is shown.
 * onCreateView sizes and centers the window and inflates the layout with an optional title.
 * onViewCreated fills the wheels and moves them to the initial time. Confirm reads the item at
 * each wheel's current position.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import java.util.Calendar

class TimePickerDialogFragment : BaseDialogFragment() {

    fun interface OnTimeSelectedListener {
        fun onTimeSelected(hour: Int, minute: Int)
    }

    private lateinit var binding: TimePickerBinding

    /**
     * Defaults to the current hour and minute when the instance is created.
     */
    private var initialHour: Int = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    private var initialMinute: Int = Calendar.getInstance().get(Calendar.MINUTE)
    private var titleRes: Int = 0
    private var listener: OnTimeSelectedListener? = null

    companion object {
        fun newInstance(initialHour: Int,
                        initialMinute: Int,
                        titleRes: Int,
                        listener: OnTimeSelectedListener?) = TimePickerDialogFragment().apply {
            // Both values must be non-negative to replace the defaults, e.g. (10, -1) keeps the
            // current time for both.
            if (initialHour >= 0 && initialMinute >= 0) {
                this.initialHour = initialHour
                this.initialMinute = initialMinute
            }
            this.listener = listener
            // 0 means no title, which onCreateView checks before setting text.
            this.titleRes = titleRes
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dialog?.also {
            // Removing the title bar has to happen before the dialog's content is added.
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)

            it.window?.also { window ->
                window.decorView.setPadding(0, 0, 0, 0)
                val lp: WindowManager.LayoutParams = window.attributes
                // Width is 90% of screenWidth passed through ScreenUtils.scale, and the
                // transparent background lets the layout's own background show.
                lp.width = (ScreenUtils.scale(screenWidth * 0.90f))
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                lp.gravity = Gravity.CENTER
                window.attributes = lp
                window.setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }
        binding = TimePickerBinding.inflate(inflater, container, false)
        if (titleRes != 0) {
            binding.titleText.setText(titleRes)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hours = ArrayList<Int>()
        for (i in 0 until 24) {
            hours.add(i)
        }
        val minutes = ArrayList<Int>()
        for (i in 0 until 60) {
            minutes.add(i)
        }
        // 初始化小时滚轮
        setupWheel(binding.wheelViewDateChooseHour, hours)
        // Hours are stored at matching indices, so the index found equals the hour, e.g. 7 sits at
        // index 7.
        binding.wheelViewDateChooseHour.currentItem = hours.indexOf(initialHour)

        // 初始化分钟滚轮
        setupWheel(binding.wheelViewDateChooseMinute, minutes)
        // A minute not in 0–59 gives -1 from indexOf, which is clamped to the first item, 0.
        binding.wheelViewDateChooseMinute.currentItem = minutes.indexOf(initialMinute).coerceAtLeast(0)


        binding.cancelButton.setOnClickListener { onCancelClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }
    }

    /**
     * Applies the same style to both wheels: five visible rows and no wrap-around, so scrolling
     * stops at the first and last item.
     */
    private fun setupWheel(wheelView: WheelView, items: List<Int>) {
        val context = requireContext()
        wheelView.apply {
            setItemsVisibleCount(5) // 显示5个条目
            setTextColorCenter(ContextCompat.getColor(context, R.color.wheel_text_center)) // 中间文字高亮
            setTextColorOut(ContextCompat.getColor(context, R.color.wheel_text_out)) // 外部文字颜色
            setTextSize(24f) // 调整文字大小
            setCyclic(false) // 禁止循环滚动
            setLineSpacingMultiplier(2.0f) // 调整条目间距（值越大间距越大）
            setTextAlignment(View.TEXT_ALIGNMENT_CENTER) // 设置文字对齐方式
            setDividerColor(ContextCompat.getColor(requireContext(), R.color.wheel_divider)) // 分割线颜色
            adapter = ListWheelAdapter(items)
        }
    }

    private fun onCancelClick(v: View) {
        // Unlike dismiss, this does not throw if the fragment's state was already saved.
        dismissAllowingStateLoss()
    }

    /**
     * The adapter item at the current index is the value itself, e.g. index 30 on the minute wheel
     * gives 30. The dialog closes whether or not a listener is set.
     */
    private fun onConfirmClick(v: View) {
        // 获取选中的时间
        val hour = binding.wheelViewDateChooseHour.adapter.getItem(binding.wheelViewDateChooseHour.currentItem) as Int?
        val minute = binding.wheelViewDateChooseMinute.adapter.getItem(binding.wheelViewDateChooseMinute.currentItem) as Int?

        // 返回选中的时间
        listener?.onTimeSelected(hour!!, minute!!)
        dismiss()
    }

    /**
     * Serves list items by position, and an out-of-range index throws as List does.
     */
    class ListWheelAdapter(private val items: List<Int>) : WheelAdapter<Int> {
        override fun getItemsCount(): Int = items.size
        override fun getItem(index: Int): Int = items[index]
    }
}
