package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * The device page the health tab opens (arg selectedSn): the remembered watches in a pager, the
 * selected watch's battery and steps, its faces, pull to refresh, and the action grid.
 */
class SelectedDeviceFragment : DeviceFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_selected_device, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val records = DeviceRecordAdapter().also {
            it.setOnItemClickListener(itemClickListener)
            it.setOnItemChildClickListener(itemChildClickListener)
        }
        adapter = records
        val pager = view.findViewById<ViewPager2>(R.id.vp_device_records)
        pager.adapter = records
        pager.registerOnPageChangeCallback(pageChangeListener)
        disableItemAnimator(pager)

        val faces = view.findViewById<RecyclerView>(R.id.rv_selected_device_faces)
        faces.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        watchFaceAdapter = WatchFaceListAdapter<BaseViewHolder2>(watchFaceListener).also { faces.adapter = it }
        emptyView = faces

        val actions = view.findViewById<RecyclerView>(R.id.rv_selected_device_actions)
        actions.layoutManager = GridLayoutManager(requireContext(), 4)
        actions.adapter = ActionGridAdapter(DeviceAction.entries) { handleAction(it) }

        view.findViewById<SmartRefreshLayout>(R.id.srl_selected_device).setOnRefreshListener {
            onPullRefresh()
            it.finishRefresh()
        }
        super.onViewCreated(view, savedInstanceState)

        SdkCore.getInstance().watchDataViewModel.batteryLiveDataProperty.observe(viewLifecycleOwner) { battery ->
            view.findViewById<TextView>(R.id.tv_selected_device_battery).text =
                getString(R.string.item_device_unit, battery?.battery ?: 0)
        }
        deviceViewModel?.connectionEvent?.observe(viewLifecycleOwner) { showRecords(pager) }
        showRecords(pager)
    }

    /** The remembered watches, the one with the given SN (or the connected one) selected. */
    private fun showRecords(pager: ViewPager2) {
        val selection = MiviRaDeviceManager.syncHistoryRecords("SelectedDeviceFragment")
        adapter?.setList(selection.records)
        val sn = arguments?.getString("selectedSn")
        val index = selection.records.indexOfFirst { !sn.isNullOrEmpty() && it.device.sn == sn }.takeIf { it >= 0 } ?: selection.index
        if (index in selection.records.indices) {
            pager.setCurrentItem(index, false)
            selectRecord(selection.records[index])
        }
    }

    override fun onStepDataUpdated(stepEntity: StepEntity, stepStr: String, kcalStr: String, distanceStr: String, distanceUnit: String) {
        view?.findViewById<TextView>(R.id.tv_selected_device_steps)?.text = "${getString(R.string.device_steps)} $stepStr"
    }

    override fun onConnectedRecordChanged(record: MiviRaDeviceRecord) {
        view?.findViewById<ViewPager2>(R.id.vp_device_records)?.let { showRecords(it) }
    }

    /** The action grid's cells, each its action's name. */
    private class ActionGridAdapter(private val items: List<DeviceAction>, private val onClick: (DeviceAction) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(16, 24, 16, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val action = items[position]
            (holder.itemView as TextView).text = action.name
            holder.itemView.setOnClickListener { onClick(action) }
        }
    }
}
