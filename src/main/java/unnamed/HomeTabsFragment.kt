/*
 * Shows the home screen's tabs: a ViewPager with one ProjectFragment per sport type from
 * SportTypeRegistry. TabLayoutMediator titles each tab from the same list. Header back and
 * settings clicks go to HomeActivity's scan-related methods. When the view is created, the app and
 * SDK view models are refreshed and a SportsMapFragment is placed in the child container.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mivira.sdk.SdkCore

class HomeTabsFragment : BaseFragment() {
    private lateinit var binding: HomeTabsBinding
    /**
     * Read once per fragment instance; page count and tab titles both use this list, so they stay
     * in step.
     */
    private val tabs= SportTypeRegistry.getTypes()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = HomeTabsBinding.inflate(inflater, container, false)
        RecyclerViewUtils.applyDefaults(binding.viewPager)
        binding.viewPager.adapter = object : TabFragmentAdapter(this@HomeTabsFragment) {
            override fun createFragment(position: Int): Fragment {
                // Each page gets its position and the same "project_707" string.
                return ProjectFragment.newInstance(position, "project_707")
            }

            override fun getItemCount(): Int {
                return tabs.size
            }
        }
        // The true argument is TabLayoutMediator's autoRefresh, which rebuilds the tabs when the
        // adapter reports data changes.
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager,
            true
        ) { tab: TabLayout.Tab, position: Int -> this.bindTabTitle(tab, position) }.attach()

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.titleView.setText(TabTitleIds.screenTitle)
        binding.header.backButton.setOnClickListener { view: View ->
            this.onBackClick(
                view
            )
        }
        binding.header.settingsButton.setOnClickListener { view: View ->
            this.onSettingsClick(
                view
            )
        }
        HealthApplication.getInstance().sHealthAppViewModel.refresh()
        SdkCore.getInstance().healthHttpViewModel.refresh()

        // The child fragment manager replaces whatever is in the map container, so the map is tied
        // to this fragment's lifecycle.
        childFragmentManager.beginTransaction()
            .replace(
                R.id.sports_map_container,
                SportsMapFragment(),
                "sports_map_fragment"
            )
            .commit()
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = tabs[position].title
    }

    /**
     * The back button starts HomeActivity's scan permission flow instead of navigating back; it
     * does nothing when the host is not a HomeActivity.
     */
    private fun onBackClick(view: View) {
        val activity = activity as? HomeActivity
        activity?.startScanPermissionFlow()
    }

    /**
     * The settings button calls onScanDeviceChoice on HomeActivity, and likewise does nothing
     * under another host.
     */
    private fun onSettingsClick(view: View) {
        val activity = activity as? HomeActivity
        activity?.onScanDeviceChoice()
    }

    companion object {
        fun newInstance(): HomeTabsFragment {
            return HomeTabsFragment()
        }
    }
}
