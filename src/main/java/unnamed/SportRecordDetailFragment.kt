/*
 * Shows one sport record passed in the fragment arguments: its sport type, start time, steps,
 * duration, calories and distance, plus the user's nickname and avatar from the SDK's user info
 * LiveData. onCreate gets the view models, onCreateView inflates the binding, and onViewCreated
 * reads the record and fills the views. Both lateinit fields must therefore be set before
 * bindDistance or sharing runs. The share icon opens a share sheet. When a share app is then
 * posted to shareAppLiveData, shareRecord saves the detail layout as a JPEG in app-specific
 * external storage and hands the file to that app.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mivira.fit.share.ShareViewModel
import com.mivira.fit.share.rv.ShareApp
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import com.mivira.sdk.bean.user.MiviRaUserInfo
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale

/**
 * 运动记录详情
 */
class SportRecordDetailFragment : BaseFragment() {

    /**
     * Set in onCreateView; any access before that throws.
     */
    private lateinit var binding: SportRecordDetailBinding
    /**
     * Assigned only in onViewCreated, and only when the argument is present; otherwise the
     * activity finishes.
     */
    private lateinit var sportRecordDetail: SportRecordDetail
    private lateinit var shareViewModel: ShareViewModel
    private lateinit var sportViewModel: RouteViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val owner = requireActivity()
        // The activity is the owner, so these view models are shared with other users of the same
        // activity and outlive this fragment.
        val provider = ViewModelProvider(owner)
        shareViewModel = provider[ShareViewModel::class.java]
        sportViewModel = provider[RouteViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SportRecordDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val detail: SportRecordDetail? = arguments?.getParcelableArg(
            "key_record_detail",
            SportRecordDetail::class.java
        )
        // Without a record there is nothing to show, so the host activity is closed instead of
        // leaving empty views.
        if (detail == null) {
            activity?.finish()
            return
        }
        // Must be assigned before bindDistance below, which reads it.
        sportRecordDetail = detail
        val type = SportTypeRegistry.getByIndex(sportRecordDetail.sportType)
        binding.ivSportType.setImageResource(type.iconRes)
        binding.tvSportType.text = type.title
        SportUtils.tag.log(Log.ERROR, "Detail : $sportRecordDetail")
        binding.titleBar.tvTitle.setText(ResourceIds.detailTitle)
        binding.titleBar.ivBack.setOnClickListener(::finishOnClick)
        binding.titleBar.ivShare.apply {
            setImageResource(TabIconIds.shareIcon)
            val testModeVisible = ChatHelper.isTestMode()
            // INVISIBLE keeps the icon's space in the title bar, so the layout does not shift
            // outside test mode.
            visibility = if (testModeVisible) View.VISIBLE else View.INVISIBLE
            setOnClickListener(::onShareClick)
        }
        // Tied to the view lifecycle, so updates stop once the view is destroyed and the next view
        // does not get duplicate observers.
        SdkCore.getInstance().appDataViewModel.userInfoLiveData.observe(viewLifecycleOwner,
            ::bindUserInfo)
        // When isSportType is true, the distance text is blank and steps show "--". The distance
        // unit is shown only when it is false.
        val sportSport = SportUtils.isSportType(sportRecordDetail.sportType)
        bindDistance()
        binding.distanceUnit.visibility = if (!sportSport) View.VISIBLE else View.INVISIBLE
        binding.tvStartTime.text = sportRecordDetail.startTime
        binding.dataLayout.steps.apply {
            label.setText(ResourceIds.stepsLabel)
            value.text = if (sportSport) "--" else sportRecordDetail.step.toString()
        }
        binding.dataLayout.duration.apply {
            label.setText(ResourceIds.durationLabel)
            value.text = CalendarUtils.getSportTime(sportRecordDetail.duration)
        }
        binding.dataLayout.calories.apply {
            label.setText(ResourceIds.caloriesLabel)
            value.text = sportRecordDetail.calories.toString()
        }
        // A non-null value posted here starts shareRecord, so each selection in the share sheet
        // produces one image and one share.
        shareViewModel.shareAppLiveData.observe(viewLifecycleOwner, ::onShareAppSelected)
    }

    /**
     * 结束本页面
     */
    private fun finishOnClick(view: View) {
        activity?.finish()
    }

    /**
     * 打开分享弹窗
     */
    private fun onShareClick(view: View) {
        shareViewModel.showShareBottomSheet(childFragmentManager, "share_sport_record_detail")
    }

    private fun bindUserInfo(userInfo: MiviRaUserInfo?) {
        var nickname = userInfo?.nickName
        nickname = nickname ?: ""
        var avatar = userInfo?.headImg
        avatar = avatar ?: ""
        binding.tvNickname.text = nickname
        ChatHelper.loadImage(
            avatar, this, binding.ivRunningAvatar, delay = 1,
            loadingResId = TabIconIds.avatarPlaceholder
        )
    }

    private fun onShareAppSelected(shareApp: ShareApp?) {
        // A null value is ignored, so no share runs.
        if (shareApp == null) {
            return
        }
        shareRecord(shareApp)
    }

    private fun shareRecord(shareApp: ShareApp) {
        // Failures inside the coroutine, such as capture, file or share errors, are only logged.
        // They do not crash the app.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            LogFactory.tag("Social").log(Log.ERROR, "分享图片失败 : $exception")
        }
        // lifecycleScope cancels the work if the fragment is destroyed. The code outside
        // withContext runs on the main dispatcher.
        lifecycleScope.launch(exceptionHandler) {
            val format = getDateFormat("yyyyMMdd_HHmmssSSS")
            // Capturing, compressing and writing run on Dispatchers.Default. The block's last
            // expression, target, becomes file.
            val file = withContext(Dispatchers.Default) {
                val bitmap = binding.detailContainerLayout.captureBitmap()
                ShareViewModel.logger.log(Log.DEBUG, "生成图片 : $bitmap")
                // The name carries a timestamp down to milliseconds, formatted with the pattern
                // above.
                val target = File(
                    requireContext().getExternalFilesDir("sport_record_detail"),
                    "sport_${format.format(Date())}.jpg"
                )
                // use closes the stream even if compress throws. saved is compress's boolean
                // result and is only logged, so the file is shared either way.
                val saved = FileOutputStream(target).use { output ->
                    bitmap.compress(
                        Bitmap.CompressFormat.JPEG,
                        100, output
                    )
                }
                ShareViewModel.logger.log(Log.DEBUG, "保存图片结果 : $saved")
                target
            }
            // Runs after withContext returns, so the share call happens back on the main
            // dispatcher.
            shareApp.shareImpl.share(requireContext(), file)
        }
    }

    /**
     * Divides the stored distance by 1000 and shows two decimals in the default locale; e.g. 5230
     * shows as "5.23". The text is blank for types where isSportType is true.
     */
    fun bindDistance() {
        val sportSport = SportUtils.isSportType(sportRecordDetail.sportType)
        val distance = if (sportSport) ""
        else String.format(Locale.getDefault(), "%.2f",
            sportRecordDetail.distance / 1000.0)
        binding.tvDistance.text = distance
    }

}
