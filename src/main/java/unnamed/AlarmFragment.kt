package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The device page's Alarm page: the watch's alarms (AlarmListFragment) with a title bar and an add button. */
class AlarmFragment : AlarmListFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_alarm, container, false)
        view.findViewById<TextView>(R.id.ws_title_text).setText(R.string.alarm_title)
        view.findViewById<View>(R.id.ws_title_back).setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        view.findViewById<RecyclerView>(R.id.ws_alarm_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AlarmFragment.adapter
        }
        view.findViewById<View>(R.id.ws_alarm_add).setOnClickListener { onAddAlarmClick() }
        return view
    }
}
