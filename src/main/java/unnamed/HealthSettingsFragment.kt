/*
 * Shows the health options for the connected device. When the view is created it observes the view
 * model's health info, requests settings and rebuilds the list from lift-wrist and sleep entries
 * plus any extra rows. Tapping a row or a child view opens a content screen chosen by the option's
 * type number. The toolbar button goes back, and the device-settings view opens a guide activity
 * when the router supplies one. Subclasses change which taps are blocked and which extra rows
 * appear by overriding the open hooks.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.healthaide.ui.device.health.LiftWristSettingsFragment
import com.jieli.healthaide.ui.device.health.SedentaryReminderFragment
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

/**
 * 健康管理
 */
open class HealthSettingsFragment : BaseFragment(), OnItemClickListener {
    private lateinit var binding: FragmentHealthSettingsBinding
    private lateinit var viewModel: HealthSettingsViewModel
    /**
     * Set in onCreateView. updateHealthOptionView skips the list update while it is null.
     */
    private var adapter: HealthSettingsAdapter? = null
    private lateinit var fragmentStarter: FragmentStarter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, so it exists before onItemClick uses it to get the host context.
        fragmentStarter = FragmentStarter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHealthSettingsBinding.inflate(inflater, container, false)
        binding.toolbar.title.setText(R.string.health_settings)
        binding.toolbar.backButton.setOnClickListener { v ->
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        adapter = HealthSettingsAdapter().apply {
            setOnItemClickListener(this@HealthSettingsFragment)
            // Child-view clicks go to the same handler as whole-row clicks, so both open the same
            // screen.
            setOnItemChildClickListener { adapter, view, position ->
                onItemClick(adapter, view, position)
            }
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val dividerItemDecoration = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        // The divider drawable may be null, and then the decoration keeps its default divider.
        val drawable = ResourceDrawables.getDrawable(
            resources,
            R.drawable.item_divider,
            requireActivity().theme
        )
        drawable?.let {
            dividerItemDecoration.setDrawable(it)
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration)
        // Opens the guide activity by its canonical name only when both the router and its
        // guideActivity are non-null. Otherwise the tap does nothing.
        binding.deviceSettings.setOnClickListener { v ->
            val router = ChartSettings.router()
            val cls = router?.guideActivity
            cls?.let {
                ContentActivity.start(requireContext(), it.canonicalName)
            }
        }
        return binding.root
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A position outside the data, or an element that is not a HealthOption, gives null and
        // the tap is ignored.
        val healthOption: HealthOption? = try {
            adapter.data.getOrNull(position) as? HealthOption
        } catch (e: Exception) {
            null
        }
        // Type numbers map to screens: 7 lift wrist, 1 sleep, 3 pressure, 2 sedentary reminder, 4
        // heart rate, 5 blood oxygen, 6 heart-rate warning. Any other type does nothing.
        // updateHealthOptionView builds only types 7 and 1 itself, so the others must come from
        // getExtraItems.
        if (healthOption != null && !isItemHidden(healthOption.type)) {
            when (healthOption.type) {
                7 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        LiftWristSettingsFragment::class.java.canonicalName
                    )
                }

                1 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        SleepSettingFragment::class.java.canonicalName
                    )
                }

                3 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        HealthPressureFragment::class.java.canonicalName
                    )
                }

                2 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        SedentaryReminderFragment::class.java.canonicalName
                    )
                }

                4 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        HeartRateSettingFragment::class.java.canonicalName
                    )
                }

                5 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        BloodOxygenFragment::class.java.canonicalName
                    )
                }

                6 -> {
                    ContentActivity.start(
                        fragmentStarter.host().requireContext(),
                        HeartRateWarningFragment::class.java.canonicalName
                    )
                }

                else -> {}
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[HealthSettingsViewModel::class.java]

        viewModel.healthInfo.observe(viewLifecycleOwner) {
            updateHealthOptionView(it)
        }
        // The observer is registered first, so both a value already held by healthInfo and later
        // values get rendered.
        viewModel.requestSettings(136331844)
    }

    /**
     * By default isItemHidden forwards to enableClick, which returns false, so onItemClick skips
     * no type. A subclass overrides either method to block taps by type.
     */
    open fun isItemHidden(type: Int) = enableClick(type)
    open fun enableClick(id: Int) = false

    /**
     * Extra rows are appended after the built-in ones. The default null adds none, and an empty
     * list is also skipped.
     */
    open fun getExtraItems(): List<HealthOption>? = getOtherItems()
    open fun getOtherItems(): List<SettingItem>? = null

    /**
     * A null info leaves the list untouched. Otherwise a fresh list is built on every call and
     * replaces the adapter's data.
     */
    fun updateHealthOptionView(healthInfo: HealthSettingInfo?) {
        healthInfo?.let { info ->
            val list = arrayListOf<HealthOption>()
            val optionItems = resources.getStringArray(R.array.switch_status)
            val device =
                MiviRaDeviceCache.instance.latestRecord?.device
            val functions = device?.functionCard
            // This flag holds the negation of isIgnored, so the lift-wrist row is added only when
            // isIgnored returns false and the info carries lift-wrist data.
            val isLiftWristHidden =
                ReminderCards.isIgnored(functions, ReminderCardType.LiftWrist)
                    .not()
            val liftWrist = info.liftWristDetection
            if (isLiftWristHidden && liftWrist != null) {
                list.add(HealthOption().apply {
                    type = 7
                    title = getString(R.string.lift_wrist_detection)
                    showSwitch = true
                    checked = false
                    // The subtitle is looked up in the switch_status array by status. For example,
                    // status 1 picks the array's second entry, and an out-of-range status gives an
                    // empty subtitle. checked always starts false.
                    subtitle = optionItems.getOrNull(liftWrist.status) ?: ""
                })
            }

            val sleep = info.sleepDetection
            if (sleep != null) {
                list.add(HealthOption().apply {
                    type = 1
                    title = getString(R.string.sleep_detection)
                    showSwitch = true
                    checked = false
                    // The sleep status is converted to Int before the same array lookup, with the
                    // same empty fallback.
                    subtitle = optionItems.getOrNull(sleep.status.toInt()) ?: ""
                })
            }
            getExtraItems()?.let {
                if (it.isNotEmpty()) {
                    list.addAll(it)
                }
            }
            adapter?.setNewInstance(list)
        }
    }

    companion object {
    }
}
