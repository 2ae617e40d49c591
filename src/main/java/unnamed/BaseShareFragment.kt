/*
 * Shares a chart screenshot from a fragment to an app the user picks. Clicking the share button
 * opens the share bottom sheet through an activity-scoped ShareViewModel. The chosen app then
 * arrives through its shareAppLiveData. Only the resumed fragment renders chartView() to a bitmap,
 * writes it as a JPEG under the app's external files directory and hands the file to the app's
 * shareImpl. shareViewModel is only set in onViewCreated, so the click and share paths need that
 * to have run first.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseShareFragment : BaseChartFragment() {
    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity
     * shares this instance and its LiveData.
     */
    lateinit var shareViewModel: ShareViewModel

    /**
     * 点击分享按钮
     */
    fun onShareClick(fragment: BaseShareFragment, view: View) {
        ShareViewModel.logger.log(Log.DEBUG, "点击分享按钮")
        fragment.shareViewModel.showShareBottomSheet(fragment.childFragmentManager, "share_step_detail")
    }

    /**
     * 页面处于前台时, 将图表截图分享给选中的应用
     */
    fun onShareAppChanged(fragment: BaseShareFragment, app: ShareApp?) {
        // Because the view model is shared, several fragments can observe the same choice; this
        // state check lets only the one in the foreground produce the screenshot.
        if (fragment.lifecycle.currentState != Lifecycle.State.RESUMED) return
        ShareViewModel.logger.log(Log.DEBUG, "准备分享给 : $app : ${fragment.javaClass.simpleName} : ${fragment.lifecycle.currentState}")
        app ?: return
        fragment.shareChart(app)
    }

    private fun shareChart(app: ShareApp) {
        // The handler is built with CoroutineExceptionHandler's key, so it serves as this
        // coroutine's exception handler, and a failure while rendering, writing or sharing is
        // logged rather than thrown.
        lifecycleScope.launch(ShareExceptionHandler(CoroutineExceptionHandler)) {
            val df = CommonUtils.getDateFormat("yyyyMMdd_HHmmssSSS")
            // Rendering runs on the main thread; compression and writing run on the default
            // dispatcher. The share call resumes on the lifecycle scope's dispatcher.
            val bitmap = chartView().toBitmap()
            ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
            val bitmapFile = withContext(CoroutineDispatchers.defaultDispatcher) {
                val file =
                    File(requireContext().getExternalFilesDir("health_chart"), "step_${df.format(Date())}.jpg")
                val result =
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $result")
                return@withContext file
            }
            app.shareImpl.share(requireContext(), bitmapFile)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareViewModel = ViewModelProvider(requireActivity()).get(ShareViewModel::class.java)
        view.findViewById<FloatingActionButton>(IdRes.shareButton)?.apply {
            // Outside test mode the button is INVISIBLE rather than GONE, so it still keeps its
            // place in the layout.
            visibility = if (ChatHelper.isTestMode()) View.VISIBLE else View.INVISIBLE
            setOnClickListener { onShareClick(this@BaseShareFragment, it) }
        }
        // Observing with viewLifecycleOwner stops delivery once the fragment's view is destroyed.
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner) {
            onShareAppChanged(this, it)
        }
    }

    private class ShareExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Only logs the failure; the handler shows nothing to the user.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogFactory.getLogger("Social").log(Log.ERROR, "分享图片失败 : $exception")
        }
    }
}
