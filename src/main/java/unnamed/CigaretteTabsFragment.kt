/*
 * Hosts four tab fragments in a view pager with swiping turned off, so page changes come from code
 * such as selectTab. The fragments are built once for each host instance and handed to the pager
 * adapter. refreshCurrentTab looks up the pager's own fragment by its "f<position>" tag and falls
 * back to the array entry. Destroying the view clears CigaretteDataCache.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

class CigaretteTabsFragment : BaseTabFragment() {
    private lateinit var binding: FragmentHealthDetailBinding
    private val tabFragments = arrayOf<Fragment>(
        MotionChartModelBuilder.create(),
        AxisFormatterBase.create(),
        WeekAxisFormatter.create(),
        MonthAxisFormatter.create()
    )

    override fun getTitleText(): String {
        return getString(R.string.cigarette_monitor)
    }

    override fun refreshCurrentTab() {
        val currentItem = binding.viewPager.currentItem
        // The pager's own fragment, else the array's. Throws ClassCastException if the current tab
        // is not a CigaretteDataFragment.
        val fragment = (childFragmentManager.findFragmentByTag("f$currentItem") ?: tabFragments[currentItem]) as CigaretteDataFragment
        // 调用刷新方法
        fragment.refresh()
    }

    /**
     * Maps each tab type to its pager index. An unknown type, or an index outside the array,
     * leaves the current page unchanged.
     */
    override fun selectTab(tabType: Int) {
        val index = mapOf(
            firstTabType to 0,
            secondTabType to 1,
            thirdTabType to 2,
            fourthTabType to 3
        )[tabType]?.takeIf { it in tabFragments.indices }

        index?.let {
            binding.viewPager.setCurrentItem(it, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHealthDetailBinding.inflate(inflater, container, false)
        tabBinding = binding.tabs
        val color = ContextCompat.getColor(requireContext(), R.color.primaryColor)
        tabBinding.tabLayout.setTabTextColors(
            ContextCompat.getColor(requireContext(), R.color.tabTextNormal),
            color
        )
        binding.container.setBackgroundColor(color)
        initView()
        return binding.root
    }

    private fun initView() {
        // -1 is ViewPager2's default limit, which leaves preloading to the pager's own caching.
        binding.viewPager.offscreenPageLimit = -1
        binding.viewPager.adapter = object : TabFragmentAdapter(this) {
            override fun getItemCount(): Int {
                return tabFragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the same instance for a position every time, taken from the array built
                // with this fragment.
                return tabFragments[position]
            }
        }
        binding.viewPager.isUserInputEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared along with the view, so its data does not outlive it.
        CigaretteDataCache.clear()
    }

    companion object {
    }
}
