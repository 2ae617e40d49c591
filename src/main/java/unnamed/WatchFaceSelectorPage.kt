/*
 * Watch face picker page that lists tabs for installed faces and custom faces, plus a third tab
 * only when supportsCustomWatchFace() is true. The built-in face list cached for the device
 * decides the behaviour. If it is non-empty, a face choice is intercepted to replace the face and
 * install results are treated as errors. If it is null or empty, normal selection continues and
 * install results go on as install requests.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.face.WatchFace

class WatchFaceSelectorPage : BaseWatchFaceTabsFragment() {
    private val builtInFaceTab = InstalledWatchFaceFragment.newInstance()
    private val customFaceTab = CustomFaceFragment.newInstance()
    // DiyFaceFragment (the DIY job) is not in the build yet: it is made by name once the tab is shown.
    private val albumFaceTab by lazy { Class.forName("unnamed.DiyFaceFragment").getDeclaredConstructor().newInstance() as TabFragment }
    /**
     * Lazy, so the reflective construction of the third tab runs only when the full tab set is
     * first requested.
     */
    private val fullTabs: Array<TabFragment> by lazy { arrayOf(builtInFaceTab, customFaceTab, albumFaceTab) }
    private val basicTabs: Array<TabFragment> = arrayOf(builtInFaceTab, customFaceTab)
    private val pageSelectionListener: BaseWatchFaceTabsFragment.ActionCallback =
        object : BaseWatchFaceTabsFragment.ActionCallback {
            override fun interceptFace(selectWatchFace: WatchFace): Boolean {
                val builtIn = SettingsCache.getBuiltInFaces(sn)
                Log.d("Quinn", "builtIn = $builtIn")
                // Returning true tells the base page the choice was handled by replaceFace; null
                // or empty caches return false.
                if (null != builtIn && builtIn.isNotEmpty()) {
                    replaceFace(selectWatchFace)
                    return true
                }
                return false
            }

            override fun onPageSelected(position: Int): Boolean {
                // Page changes are never consumed here.
                return false
            }
        }

    override val tabs: Array<TabFragment>
        get() = if (supportsCustomWatchFace()) fullTabs else basicTabs

    override val actionListener: BaseWatchFaceTabsFragment.ActionCallback
        get() = pageSelectionListener

    override fun handleInstallResult(pair: Pair<out WatchFace, String>?) {
        val deviceBuiltIn = SettingsCache.getBuiltInFaces(sn)
        // Null and empty caches both take the install request path.
        if (null == deviceBuiltIn || deviceBuiltIn.isEmpty()) {
            handleInstallRequest(pair)
        } else {
            handleInstallError(pair)
        }
    }

}
