/*
 * On each positive tick, moves the banner pager one page forward with animation, wrapping from
 * last to first (index 2 of 3 goes to 0); lists under two items are skipped.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class BannerScrollCollector(private val fragment: NewWearHealthFragment): FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        if (value <= 0L) return
        val itemCount = fragment.bannerAdapter.itemCount
        if (itemCount <= 1) return
        val viewPager = fragment.binding.c.c
        val currentIndex = viewPager.currentItem
        val targetIndex = if (currentIndex + 1 < itemCount) currentIndex + 1 else 0
        viewPager.setCurrentItem(targetIndex, true)
    }
}
