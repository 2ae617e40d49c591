/*
 * First input screen for women's health: the user picks a date from the first of the month three
 * months back up to today. On next, the choice goes into the WomenHealthViewModel scoped to the
 * activity, and the app navigates to the duration screen. Sharing the activity's view model is
 * what lets the later input fragments see this date.
 */
package com.jieli.healthaide.ui.health.womenhealth.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import java.util.Calendar
import unnamed.BaseFragment
import unnamed.FragmentDateBinding
import unnamed.ResourceIds
import unnamed.WomenHealthViewModel

class DateFragment : BaseFragment() {
    lateinit var binding: FragmentDateBinding
    lateinit var viewModel: WomenHealthViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[WomenHealthViewModel::class.java]

        val now = Calendar.getInstance()
        // Goes back three months, then sets day 1, so the range starts on the first of that month
        // at the current time of day.
        val from = Calendar.getInstance().also {
            it.add(Calendar.MONTH, -3) // 3个月前
            it.set(Calendar.DAY_OF_MONTH, 1)
        }
        binding.datePicker.setDateRange(
            from.timeInMillis,
            now.timeInMillis,
            now.timeInMillis
        )

        binding.btnNext.setOnClickListener {
            // The date is stored before navigating, so the next screen's shared view model already
            // holds it.
            viewModel.dateLiveData.setValue(binding.datePicker.selectedDate)
            NavHostFragment.findNavController(this)
                .navigate(ResourceIds.durationFragment)
        }
    }
}
