package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.ui.sport.PagedSportRecordItem
import com.prinovan.healthaide.data.entity.SportRecordDetail
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The sport records page (the router's launch page, which the sport tab's RECORDS opens): the account's
 * records as SportRecordViewModel pages them, 10 a page, newest first; a row opens its detail.
 */
class LaunchActivity : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sport_records, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sport_records_back).setOnClickListener { activity?.finish() }
        val adapter = RecordAdapter()
        view.findViewById<RecyclerView>(R.id.rv_sport_records).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        val viewModel = ViewModelProvider(this)[SportRecordViewModel::class.java]
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getRecords().collectLatest { adapter.submitData(it) }
        }
    }

    private fun openDetail(item: PagedSportRecordItem) {
        ContentActivity.startContentActivity(requireContext(), SportRecordDetailFragment::class.java.canonicalName,
            Bundle().apply { putParcelable("key_record_detail", SportRecordDetail.adapt(item)) })
    }

    private inner class RecordAdapter : PagingDataAdapter<PagedSportRecordItem, RecordHolder>(object : DiffUtil.ItemCallback<PagedSportRecordItem>() {
        override fun areItemsTheSame(a: PagedSportRecordItem, b: PagedSportRecordItem) = a.startTime == b.startTime
        override fun areContentsTheSame(a: PagedSportRecordItem, b: PagedSportRecordItem) = a == b
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RecordHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sport_record, parent, false))

        override fun onBindViewHolder(holder: RecordHolder, position: Int) {
            val item = getItem(position) ?: return
            holder.type.text = SportTypeRegistry.getByIndex(item.sportType).title
            holder.time.text = item.startTime
            holder.distance.text = String.format(Locale.getDefault(), "%.2f km", item.distance / 1000.0)
            holder.itemView.setOnClickListener { openDetail(item) }
        }
    }

    private class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.tv_record_type)
        val time: TextView = view.findViewById(R.id.tv_record_time)
        val distance: TextView = view.findViewById(R.id.tv_record_distance)
    }
}
