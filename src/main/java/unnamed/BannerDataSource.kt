/*
 * Contract for supplying banner items, reloading them and extracting ids.
 */
package unnamed

import com.mivira.sdk.bean.ui.BannerItem

interface BannerDataSource {
    fun getBanners(): List<BannerItem>
    fun reload()
    fun extractIds(result: List<BannerItem>): List<Long>
}
