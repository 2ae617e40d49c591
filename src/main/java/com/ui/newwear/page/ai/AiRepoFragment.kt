/*
 * Hosts three AI fragments in a ViewPager2 with swiping turned off, so pages change only when a
 * bottom navigation item is selected. The instances are built once with this fragment and handed
 * out by position, so the array order must match the menu id mapping below. currentPage stays -1
 * until the pager reports its first selected page.
 */
package com.ui.newwear.page.ai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationBarView
import com.jieli.healthaide.ui.device.ai.chat.ChatAiFragment
import com.jieli.healthaide.ui.device.ai.toolbox.AiToolboxFragment
import com.jieli.healthaide.ui.device.ai.translate.TranslateAiFragment
import unnamed.R
import unnamed.TabFragmentAdapter

/**
 * AI 页面：聊天、工具箱、翻译，通过底部导航切换
 */
class AiRepoFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var binding: FragmentAiRepoBinding

    val fragments = arrayOf(
        ChatAiFragment.newInstance(false),
        AiToolboxFragment(),
        TranslateAiFragment.newInstance(false),
    )

    var currentPage = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAiRepoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewPager.isUserInputEnabled = false
        // -1 is ViewPager2's default limit, which leaves off-screen page retention to the
        // underlying RecyclerView.
        binding.viewPager.offscreenPageLimit = -1

        // A null tint list lets icons keep their own colours, and one text style for both states
        // leaves labels unchanged on selection.
        binding.bottomNav.itemIconTintList = null
        binding.bottomNav.setItemTextAppearanceActive(R.style.AiNavTextAppearance)
        binding.bottomNav.setItemTextAppearanceInactive(R.style.AiNavTextAppearance)

        binding.viewPager.adapter = object : TabFragmentAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // Hands back the pre-built instance for the position instead of creating a new
                // one.
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
            }
        })

        binding.bottomNav.setOnItemSelectedListener(object : NavigationBarView.OnItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Unknown ids fall back to the chat page at 0, and returning true marks the tapped
                // item as selected.
                binding.viewPager.setCurrentItem(
                    when (item.itemId) {
                        R.id.nav_ai_translate -> 2
                        R.id.nav_ai_toolbox -> 1
                        else -> 0
                    }
                )
                return true
            }
        })
    }

}
