/*
 * Tab container that hosts four page fragments in a ViewPager2 tinted with the ChartSettings theme
 * color. onCreateView builds the views and onViewCreated sets up the pager. Swiping is off, so
 * pages change through selectTab. refreshCurrentPage forwards a refresh to the shown page, and
 * onDestroyView clears BloodSugarRepo's cache.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

class HealthDetailFragment2 : BaseTabFragment() {

    private lateinit var binding: FragmentHealthDetailBinding
    /**
     * createFragment hands these exact instances to the pager, one per position, and the item
     * count is the array size.
     */
    private val pages = arrayOf(
        BloodSugarChartModelBuilder.create(),
        BloodSugarChartFragment.create(),
        HealthChartPageFragment.create(),
        MonthNamesFragment.create()
    )

    private fun initView() {
        binding.vpHealthDetail.apply {
            // Leaves off-screen page keeping to RecyclerView's default caching rather than a fixed
            // page count.
            offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            adapter = object : TabFragmentAdapter(this@HealthDetailFragment2) {
                override fun getItemCount(): Int {
                    return pages.size
                }

                override fun createFragment(position: Int): Fragment {
                    return pages[position]
                }
            }
            // Swipes are disabled, and within this class only selectTab moves the pager.
            isUserInputEnabled = false
        }
    }

    override fun getTitle(): String {
        return resources.getString(ResourceIds.healthDetailTitle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BloodSugarRepo.clearCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHealthDetailBinding.inflate(inflater, container, false)
        // The theme color fills the content area and the container and marks the selected tab
        // text, while unselected tabs use tabTextNormal.
        val themeColor = ContextCompat.getColor(requireContext(), ChartSettings.config.themeColorRes)
        binding.contentLayout.setBackgroundColor(themeColor)
        binding.tabLayoutBinding.tabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), ColorIds.tabTextNormal), themeColor)
        container?.setBackgroundColor(themeColor)
        return binding.root
    }

    override fun refreshCurrentPage() {
        // Goes through shownPage, so the refresh reaches the fragment registered under the pager's
        // tag when there is one.
        binding.vpHealthDetail.currentItem.let {
            pages.shownPage(it).refreshData()
        }
    }

    /** The page fragment the pager holds for the position, falling back to the array entry. */
    private inline fun <reified T> Array<T>.shownPage(position: Int): T =
        (childFragmentManager.findFragmentByTag("f$position") as? T) ?: this[position]

    override fun selectTab(tabId: Int) {
        // Unknown ids return without moving the pager. Known ids jump straight to their page
        // without a scroll animation.
        val pos = when(tabId) {
            tabId0 -> {
                0
            }
            tabId1 -> {
                1
            }
            tabId2 -> {
                2
            }
            tabId3 -> {
                3
            }
            else -> return
        }
        binding.vpHealthDetail.setCurrentItem(pos, false)
    }

    companion object
}
