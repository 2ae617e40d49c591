package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout

/**
 * The health detail pages' tab host (steps, blood sugar, e-cigarette): a title and four tabs, day,
 * week, month and year, over the page's pager. A page gives its title, turns its pager to the page
 * of a tab (selectTab) and reloads the page shown (refreshCurrentTab, on a second tap of a tab).
 */
abstract class BaseTabFragment : Fragment() {
    /** The tab bar; a page whose binding names it sets it, for the others it is found in the view. */
    lateinit var tabBinding: HealthTabBarBinding

    val firstTabId = 1
    val secondTabId = 2
    val thirdTabId = 3
    val fourthTabId = 4
    val tabId0 get() = firstTabId
    val tabId1 get() = secondTabId
    val tabId2 get() = thirdTabId
    val tabId3 get() = fourthTabId
    val firstTabType get() = firstTabId
    val secondTabType get() = secondTabId
    val thirdTabType get() = thirdTabId
    val fourthTabType get() = fourthTabId

    open fun getTitle(): String = getTitleText()
    open fun getTitleText(): String = ""
    abstract fun selectTab(tabId: Int)
    open fun refreshCurrentTab() = refreshCurrentPage()
    open fun refreshCurrentPage() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!::tabBinding.isInitialized || !tabBinding.root.isInside(view)) tabBinding = HealthTabBarBinding.bind(view.findViewById(R.id.health_tab_bar))
        tabBinding.titleTv.text = getTitle()
        tabBinding.backTv.setOnClickListener { activity?.finish() }
        val tabLayout = tabBinding.tabLayout
        for (title in resources.getStringArray(R.array.health_detail_tabs)) tabLayout.addTab(tabLayout.newTab().setText(title))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = selectTab(firstTabId + tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) = refreshCurrentTab()
        })
    }

    private fun View.isInside(root: View): Boolean {
        var v: View? = this
        while (v != null) {
            if (v === root) return true
            v = v.parent as? View
        }
        return false
    }
}
