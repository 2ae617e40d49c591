/*
 * Lists the health reminder cards in a RecyclerView and opens the matching settings screen when a
 * card is tapped. The shown list is the options list filtered through ReminderCards.excludeIgnored
 * against the function card of the latest cached device record. The sedentary and drink-water
 * cards join options only when their first data arrives from the activity-scoped view model. Later
 * data only rewrites the status text on the card.
 */
package com.jieli.healthaide.ui.device.health

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import unnamed.ArrayRes
import unnamed.BaseFragment
import unnamed.HealthOptionAdapter
import unnamed.HealthOptionsBinding
import unnamed.ItemClickListener
import unnamed.Logger2
import unnamed.MiviRaDeviceCache
import unnamed.ReminderCards
import unnamed.ReminderItem
import unnamed.ResourceIds
import unnamed.StringRes

class HealthOptionsContainerFragment : BaseFragment() {

    private lateinit var binding: HealthOptionsBinding
    private lateinit var viewModel: HealthOptionsViewModel
    /**
     * Grows only through the observers below, so the order of first updates decides card order.
     * For example, drink-water data arriving before sedentary data puts the drink-water card
     * first.
     */
    private val options = mutableListOf<ReminderItem>()
    private lateinit var healthOptionAdapter: HealthOptionAdapter
    private val optionClickListener = object : ItemClickListener<ReminderItem?> {
        override fun accept(data: ReminderItem?) {
            data ?: return
            try {
                val navController = NavHostFragment.findNavController(this@HealthOptionsContainerFragment)
                // Only types 2 and 3 navigate; a tap on any other type does nothing.
                when (data.type) {
                    2 -> {
                        navController.navigate(ResourceIds.toSedentaryReminder)
                    }
                    3 -> {
                        navController.navigate(ResourceIds.toDrinkWaterReminder)
                    }
                }
            } catch (e: Exception) {
                Logger2.tag("HealthOptions").logException(3, "健康提醒页面跳转异常", e)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = HealthOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the same view model instance is returned to every fragment of
        // that activity that asks the activity's provider for it.
        viewModel = ViewModelProvider(requireActivity())[HealthOptionsViewModel::class.java]

        binding.titleBar.apply {
            backView.setOnClickListener { activity?.finish() }
            titleView.setText(StringRes.healthOptionsTitle)
        }

        healthOptionAdapter = HealthOptionAdapter(requireContext(), optionClickListener)
        // Runs before any observer has had a chance to add to options.
        rebuildOptions()
        binding.recyclerView.apply {
            adapter = healthOptionAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Status codes index into this array, and a code outside it falls back to an empty string.
        val sArray = resources.getStringArray(ArrayRes.reminderStatus)

        viewModel.observeHealthSettingInfo().observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            data.liftWristDetection?.let { liftWristDetection ->
                healthOptionAdapter.findItem(1)?.let { option ->
                    val opt = sArray.getOrNull(liftWristDetection.status)
                    option.value = opt ?: ""
                    healthOptionAdapter.notifyDataSetChanged()
                }
            }

        }

        // The card is added on the first update, later updates only refresh its status text
        viewModel.getSedentaryLiveData().observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            val status = sArray.getOrNull(data.status.code) ?: ""

            healthOptionAdapter.findItem(2).let { option ->
                if (option == null) {
                    options.add(ReminderCards.sedentaryItem)
                    // Setting value after the add still reaches the list, because options holds
                    // the same ReminderItem object that is mutated here.
                    ReminderCards.sedentaryItem.value = status
                    rebuildOptions()
                } else {
                    option.value = status
                    healthOptionAdapter.notifyDataSetChanged()
                }
            }
        }

        viewModel.getDrinkWaterLiveData().observe(viewLifecycleOwner) { data ->
            data ?: return@observe
            val status = sArray.getOrNull(data.status.code) ?: ""

            healthOptionAdapter.findItem(3).let { option ->
                if (option == null) {
                    options.add(ReminderCards.drinkWaterItem)
                    ReminderCards.drinkWaterItem.value = status
                    rebuildOptions()
                } else {
                    option.value = status
                    healthOptionAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun rebuildOptions() {
        // With no cached record, card is null and that null is passed on to excludeIgnored.
        val card = MiviRaDeviceCache.instance.getLatestRecord()?.device?.functionCard
        healthOptionAdapter.setItems(ReminderCards.excludeIgnored(options, card))
    }

}
