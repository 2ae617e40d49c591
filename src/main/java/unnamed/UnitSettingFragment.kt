package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

/** The unit page the settings tab opens: metric or imperial, the one in use checked; a tap saves the choice. */
class UnitSettingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.titleBar.titleView.setText(ResourceIds.unitType)
        binding.titleBar.backButton.setOnClickListener { activity?.finish() }
        val adapter = UserInfoAdapter(requireActivity())
        adapter.setList(rows())
        // The row's position is the unit type: 0 metric, 1 imperial.
        adapter.setOnItemClickListener { _, _, i ->
            AppSettings.getInstance().setUnitType(i)
            adapter.setList(rows())
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return binding.root
    }

    private fun rows() = listOf(ResourceIds.unitMetric, ResourceIds.unitImperial).mapIndexed { type, name ->
        UserInfoItem().apply {
            title = getString(name)
            value = if (type == UnitConverterManager.getInstance().unitType) "\u2713" else ""
        }
    }
}
