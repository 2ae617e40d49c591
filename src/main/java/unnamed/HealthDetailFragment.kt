/*
 * Hosts four health tab fragments in a ViewPager2 that only changes page through code. selectTab
 * maps outside tab ids to page indexes, and refreshCurrentTab refreshes whichever page is showing.
 * onCreate must obtain the view model before onCreateView reads and sets colors through it.
 * Destroying the view clears the shared HealthDetailState.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class HealthDetailFragment : BaseTabFragment() {

    private lateinit var stepUiViewModel: StepUiViewModel
    private lateinit var binding: FragmentHealthDetailBinding

    // 对应的实体类继承HealthTabFragment
    private val tabFragments: Array<HealthTabFragment> = arrayOf(
        FirstHealthTabFragment.newInstance(),
        SecondHealthTabFragment.newInstance(),
        ThirdHealthTabFragment.newInstance(),
        FourthHealthTabFragment.newInstance()
    )

    private fun initView() {
        binding.vpHealthDetail.apply {
            // In ViewPager2, -1 is the default offscreen page limit.
            offscreenPageLimit = -1
            adapter = object : TabFragmentAdapter(this@HealthDetailFragment) {
                override fun createFragment(position: Int): Fragment {
                    return tabFragments[position]
                }

                override fun getItemCount(): Int {
                    return tabFragments.size
                }

            }
            // 禁用ViewPager2左右滚动
            isUserInputEnabled = false
        }
    }

    /**
     * Looks up the page the pager added under the tag "f" plus its index, so page 2 is tagged
     * "f2". If no fragment has that tag, it refreshes the instance held in the array.
     */
    override fun refreshCurrentTab() {
        binding.vpHealthDetail.currentItem.also {
            (childFragmentManager.findFragmentByTag("f$it") as? HealthTabFragment
                ?: tabFragments[it]).refresh()
        }
    }

    override fun getTitle(): String {
        return resources.getString(R.string.health_detail_title)
    }

    /**
     * Any id other than the four known ones returns without moving the pager. Passing false jumps
     * straight to the page without a smooth scroll.
     */
    override fun selectTab(param: Int) {
        when (param) {
            firstTabId -> 0
            secondTabId -> 1
            thirdTabId -> 2
            fourthTabId -> 3
            else -> return
        }.also {
            binding.vpHealthDetail.setCurrentItem(it, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        stepUiViewModel = ViewModelProvider(this)[StepUiViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHealthDetailBinding.inflate(inflater, container, false)
        // A missing argument and a stored 0 both give null, so the container falls back to the
        // theme color.
        val tabColor = arguments?.getInt("color")?.let {
            if (it == 0) null else it
        }
        tabColor?.apply {
            stepUiViewModel.setColor(this)
        }
        val themeColor = stepUiViewModel.getColor(requireContext())
        val color =
            tabColor ?: themeColor
        // Only the container takes the tab color, while the tab bar and the selected tab text
        // always use the theme color.
        container?.setBackgroundColor(color)
        binding.includeTabBar.apply {
            root.setBackgroundColor(
                themeColor
            )
            tabLayout.setTabTextColors(
                ContextCompat.getColor(requireContext(), R.color.tab_text_normal),
                themeColor
            )
        }
        initView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs each time the view is torn down, so the state is cleared even when the fragment
        // itself survives.
        HealthDetailState.clear()
    }

}
