/*
 * Hosts a bottom navigation bar and a ViewPager2 whose pages come from the subclass's
 * getTabFragments(). onCreate inflates the binding, and initView then builds the pager, picks a
 * menu resource by manufacturer and SDK level, and opens on the third tab. A tap on the bar moves
 * the pager without animation. When the pager settles, the bar's selection is synced back from the
 * page index. Selecting a page whose fragment descends from unnamed.AbstractDevice calls
 * resetState().
 */
package unnamed

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationBarView
import com.jieli.component.utils.SystemUtil
import com.ui.newwear.page.ai.AiRepoActivity

abstract class BaseTabActivity : HomeActivity() {
    lateinit var binding: MainBinding
    private data class MenuItemData(
        val id: Int,
        val title: Int,
        val icon: Int
    ) {
        override fun toString(): String = "MenuItem(id=$id, title=$title, icon=$icon)"
    }

    private val navItemSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        onBottomNavItemSelected(item)
    }

    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        // Unknown ids fall back to page 0; fourthTab, for example, maps to page 3.
        val index = when(item.itemId) {
            NavItemIds.firstTab -> 0
            NavItemIds.secondTab -> 1
            NavItemIds.thirdTab -> 2
            NavItemIds.fourthTab -> 3
            else -> 0
        }
        // Passing false skips the smooth scroll. Returning true lets the bar show the tapped item
        // as selected.
        binding.viewPager.setCurrentItem(index, false)
        return true
    }

    fun onAiRepoClick(view: View) {
        startActivity(Intent(this, AiRepoActivity::class.java))
    }

    private val firstTabItem =
        MenuItemData(
            NavItemIds.firstTab,
            TabTitleIds.firstTab,
            TabIconIds.firstTab)

    private val secondTabItem =
        MenuItemData(
            NavItemIds.secondTab,
            TabTitleIds.secondTab,
            TabIconIds.secondTab)
    private val thirdTabItem =
        MenuItemData(
            NavItemIds.thirdTab,
            TabTitleIds.thirdTab,
            TabIconIds.thirdTab)
    private val fourthTabItem =
        MenuItemData(NavItemIds.fourthTab, TabTitleIds.fourthTab, TabIconIds.fourthTab)

    /**
     * The comparison ignores case, so a manufacturer of "Huawei" also matches.
     */
    private fun isHuaweiDevice(): Boolean {
        return "HUAWEI".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    private fun isVivoDevice(): Boolean {
        return "VIVO".equals(Build.MANUFACTURER, ignoreCase = true)
    }

    private fun selectTab(itemId: Int) {
        binding.bottomNavigation.setSelectedItemId(itemId)
    }

    private fun initView() {
        val fragments = getTabFragments()
        // Keeping every page offscreen retains all fragments once created. An empty array would
        // give a limit of 0, which ViewPager2 rejects, so at least one fragment is required.
        binding.viewPager.offscreenPageLimit = fragments.size
        binding.viewPager.adapter = object : TabFragmentAdapter(this) {
            // Returns the instances held in the array rather than creating new ones.
            override fun createFragment(position: Int): Fragment = fragments[position]
            override fun getItemCount(): Int = fragments.size
        }
        val mPageChangeCallback: ViewPager2.OnPageChangeCallback =
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    // Runs only once motion stops. Pager position is used as a menu index, so
                    // fragments must be ordered like the menu items. The menu needs at least as
                    // many items as there are pages, or getItem throws.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        val currentPosition: Int = binding.viewPager.currentItem
                        val menu: Menu = binding.bottomNavigation.menu
                        val menuItem: MenuItem = menu.getItem(currentPosition)
                        // Re-selecting fires the bar listener, which sets the same page again with
                        // no visible effect.
                        binding.bottomNavigation.setSelectedItemId(menuItem.getItemId())
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    WindowStyler.style(
                        this@BaseTabActivity,
                        needNavigationBarControl = true,
                        statusBarEnable = true
                    )
                    val fragment = fragments.getOrNull(position)
                    // The device page (AbstractDevice) is not in the build: matched by its class name.
                    if (generateSequence<Class<*>>(fragment?.javaClass) { it.superclass }.any { it.name == "unnamed.AbstractDevice" }) {
                        Logx.tag("DeviceFragment").log(Log.DEBUG, "设备页面选中")
                        this@BaseTabActivity.resetState()
                    }
                }
            }

        binding.viewPager.registerOnPageChangeCallback(mPageChangeCallback)
        // Swiping is disabled, so pages change only through the bar.
        binding.viewPager.isUserInputEnabled = false
        // Clearing first leaves the bar holding only the items of the resource inflated below.
        binding.bottomNavigation.menu.clear()

        val isHuawei = isHuaweiDevice()
        val isVivo = isVivoDevice()
        // API 33 is Android 13. A vivo device on API 31 gets the compat menu and no AI entry,
        // while one on API 33 gets the standard menu.
        val sdkBelow33 = Build.VERSION.SDK_INT < 33

        // 华为及 Android 13 以下的 vivo 隐藏 AI 入口并使用另一套底部菜单
        val menu = if (isHuawei || (isVivo && sdkBelow33)) {
            binding.aiRepoEntry.visibility = View.GONE
            MenuIds.bottomNavCompat
        } else {
            binding.aiRepoEntry.visibility = View.VISIBLE
            MenuIds.bottomNav
        }

        binding.bottomNavigation.inflateMenu(menu)
        // A null tint list draws icons in their own colours.
        binding.bottomNavigation.setItemIconTintList(null)
        binding.bottomNavigation.setOnItemSelectedListener(navItemSelectedListener)
        binding.bottomNavigation.setItemTextAppearanceActive(StyleIds.navItemText)
        binding.bottomNavigation.setItemTextAppearanceInactive(StyleIds.navItemText)
        // Goes through the listener to page 2, so the chosen menu must contain thirdTab and there
        // must be at least three fragments.
        selectTab(NavItemIds.thirdTab)
        binding.aiRepoEntry.setOnClickListener { onAiRepoClick(it) }
    }

    protected abstract fun getTabFragments(): Array<Fragment>

    private lateinit var mHomeViewModel: WearHomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place before any view is inflated.
        setTheme(StyleIds.appTheme)
        super.onCreate(savedInstanceState)
        SystemUtil.setImmersiveStateBar(window, true)
        mHomeViewModel = ViewModelProvider(this)[WearHomeViewModel::class.java]
        binding =
            MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initView reads the lateinit binding, so it must run after the binding is assigned.
        initView()
        mHomeViewModel.requestLocationIfAllowed()
    }
}
