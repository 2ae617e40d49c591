/*
 * Shows the pressure health screen: a switch for automatic pressure detection above a fixed list
 * of four pressure ranges. onCreateView inflates the binding, wires the back button and title, and
 * fills the RecyclerView with an ItemAdapter over four Data rows. onViewCreated then keeps the
 * switch and the view model in step in both directions. The observer pushes stored settings into
 * the switch without firing its listener, and the listener writes user changes back through the
 * view model.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jieli.jl_rcsp.model.device.health.AutomaticPressureDetection
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

/**
 * 健康模块-压力
 */
class HealthPressureFragment: BaseFragment() {

    /**
     * Assigned in onCreateView, so any access before that throws, as lateinit requires.
     */
    private lateinit var binding: HealthPressureBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HealthPressureBinding.inflate(inflater, container, false)

        binding.titleBar.btnBack.setOnClickListener {
            // The safe calls make the back button do nothing once the fragment has no activity.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        binding.titleBar.tvTitle.setText(ResourceIds.resourceId139)
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The divider is resolved against the activity theme; if the lookup returns null, the
        // decoration keeps its default divider.
        val drawable = ResourcesCompat.getDrawable(resources, ResourceIds2.pressureDivider, activity?.theme)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        // Rows run relaxed, normal, medium, high; min and max are not set here, so each row's
        // range reads "0-0".
        val dataset = mutableListOf(
            Data(ResourceIds.resourceId127, ResourceIds2.pressureRelaxedIcon),
            Data(ResourceIds.resourceId115, ResourceIds2.pressureNormalIcon),
            Data(ResourceIds.resourceId103, ResourceIds2.pressureMediumIcon),
            Data(ResourceIds.resourceId91, ResourceIds2.pressureHighIcon),
        )
        val adapter = ItemAdapter(dataset)

        binding.rvRanges.apply {
            addItemDecoration(dividerItemDecoration)
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so updates stop at onDestroyView. setCheckedNoEvent keeps
        // the model-driven sync from triggering the change listener below and writing the same
        // value back.
        healthViewModel().healthSettingLiveData().observe(viewLifecycleOwner, observer@{
            if(null == it) return@observer
            it.getAutomaticPressureDetection()?.let { state: AutomaticPressureDetection ->
                binding.switchPressure.setCheckedNoEvent(state.isEnable)
            }
        })
        // A user toggle is saved only when both the current settings and their pressure detection
        // entry are non-null; otherwise the change is not sent to the view model.
        binding.switchPressure.setOnCheckedChangeListener { _, isChecked ->
            val info: HealthSettingInfo? = healthViewModel().currentHealthSettingInfo()
            info?.getAutomaticPressureDetection()?.let {
                it.isEnable = isChecked
                healthViewModel().updateAutomaticPressureDetection(it)
            }

        }
    }



    /**
     * 数据
     */
    data class Data(
        @StringRes val title: Int,
        @DrawableRes val left: Int,
    ) {
        /**
         * Bounds shown by the adapter as "min-max", both defaulting to 0.
         */
        var min = 0
        var max = 0
    }

    /**
     * 数据项适配器
     */
    class ItemAdapter(list: MutableList<Data>) :
        BaseQuickAdapter<Data, BaseViewHolder>(LayoutIds.itemPressureRange, list) {

        /**
         * Binds the title string resource, the icon, and the range text, e.g. min 3 and max 5 give
         * "3-5".
         */
        override fun convert(holder: BaseViewHolder, item: Data) {
           holder.setText(IdRes.tvRangeTitle, item.title)
            holder.setImageResource(IdRes.ivRangeIcon, item.left)
            holder.setText(IdRes.tvRangeValue, "${item.min}-${item.max}")
        }
    }
}
