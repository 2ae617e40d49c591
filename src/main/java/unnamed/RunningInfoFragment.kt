/*
 * Shows live running figures (distance with unit, speed, calories and time) for the sport held by
 * a SportsViewModel. onCreateView inflates the binding and wires two click targets. onViewCreated
 * then gets the view model and observes the sport's liveData through RunningDataObserver.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.sport.SportsViewModel

class RunningInfoFragment : BaseRunningFragment() {

    private lateinit var mBinding: FragmentRunningInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = FragmentRunningInfoBinding.inflate(inflater, container, false)
        mBinding.moreView.setOnClickListener { onMoreClick(it) }
        mBinding.secondaryView.setOnClickListener { onSecondaryClick(it) }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is the owner, so one SportsViewModel is shared with other fragments of that
        // activity. The factory gets the application and 0.
        viewModel = ViewModelProvider(requireActivity(), SportsViewModel.ViewModelFactory(requireActivity().application, 0)).get(
            SportsViewModel::class.java)
        val sport = viewModel.getSport()
        Log.d("Tovrin", "RunningInfoWithMap sport = ${getString(SportType.safeGetByIndex(sport.sportType).nameResId)}, $sport")
        val views = RunningInfoViews(
            mBinding.tvDistance, mBinding.tvDistanceUnit, mBinding.tvSpeed, mBinding.tvKcal, mBinding.tvTime
        )
        // viewLifecycleOwner stops the updates once the view is destroyed, so the binding's text
        // views are not written after onDestroyView.
        sport.liveData.observe(viewLifecycleOwner, BaseRunningFragment.RunningDataObserver(views))
    }

    private fun onMoreClick(view: View) {
        // Does nothing unless the parent is a BaseFragment. The target page is named by
        // ICalendarFragment's canonical class name.
        val parentFragment = parentFragment as? BaseFragment
        parentFragment ?: return
        parentFragment.openPage(NavItemIds.targetPage, ICalendarFragment::class.java.canonicalName, null)
    }

    private fun onSecondaryClick(view: View) {

    }
}
