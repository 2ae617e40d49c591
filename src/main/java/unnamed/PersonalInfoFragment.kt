/*
 * Shows the user's profile as a list of rows and lets each row be edited through a picker, a
 * dialog or another activity. The SDK's user-info LiveData rebuilds the list, and a row click is
 * routed by its title to a show method. The picker callback then reaches a companion handler that
 * updates the cached user info, pushes a changed height, birthday or weight to the device when
 * health settings are loaded, and saves through UserInfoViewModel. Both view models are lateinit
 * and assigned in onViewCreated, so every handler relies on that having run first. The
 * updateStatus LiveData drives a single reusable loading dialog.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.user.MiviRaUserInfo
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

typealias HealthSettingViewModel = com.jieli.healthaide.ui.device.health.HealthOptionsViewModel

/**
 * 用户信息设置/显示页面
 */
class PersonalInfoFragment : BaseFragment() {
    /**
     * 配置界面业务处理
     */
    private companion object {
        /**
         * 点击事件
         */
        fun handleItemClick(
            adapter: UserInfoAdapter,
            fragment: PersonalInfoFragment,
            baseAdapter: BaseQuickAdapter<*, *>,
            view: View,
            pos: Int
        ) {
            // Rows are matched by comparing their title with the localized strings that
            // updateUserInfoView used to build them, so both places must use the same string ids;
            // a position with no item, or a title with no branch, does nothing.
            adapter.getItemOrNull(pos)?.let { item ->
                when (item.getTitle()) {
                    fragment.getString(TabTitleIds.nickname) -> {
                        // The current nickname goes to the edit page under the "nickname" key, the
                        // same key nicknameLauncher reads back from the result.
                        val bundle = Bundle().apply { putString("nickname", fragment.getUserInfoViewModel().userInfo?.nickName) }
                        ContentActivity.startContentActivityForResult(fragment, NicknameEditFragment::class.java.canonicalName, bundle, fragment.nicknameLauncher)
                    }
                    fragment.getString(TabTitleIds.gender) -> {
                        fragment.showGenderPicker()
                    }
                    fragment.getString(TabTitleIds.height) -> {
                        fragment.showHeightPicker()
                    }
                    fragment.getString(TabTitleIds.weight) -> {
                        fragment.showWeightPicker()
                    }
                    fragment.getString(TabTitleIds.birthday) -> {
                        fragment.showBirthdayPicker()
                    }
                    fragment.getString(TabTitleIds.avatar) -> {
                        fragment.showHeadImgPicker()
                    }
                    fragment.getString(TabTitleIds.stepGoal) -> { // 目标步数
                        fragment.showStepPicker()
                    }
                }
            }
        }

        fun handleBackClick(fragment: PersonalInfoFragment, v: View) {
            fragment.activity?.finish()
        }

        /**
         * 体重保存
         */
        fun onWeightSelected(kp: UnitConverter, fragment: PersonalInfoFragment, num: Int) {
            // The picker value is in the display unit, and toMetric turns it back; the same kp
            // that built the picker bounds must be used so the value round-trips.
            val weight = kp.toMetric(num.toDouble()).toFloat()
            // The current time becomes the timestamp of the weight record that updateWeight saves.
            val calendar = Calendar.getInstance()
            fragment.updateWeight(calendar, weight)
        }

        /**
         * 保存步数目标
         */
        fun onStepSelected(fragment: PersonalInfoFragment, num: Int) {
            // Nothing is saved while the view model has no cached user info.
            val userInfo = fragment.getUserInfoViewModel().userInfo ?: return
            userInfo.setStep(num)
            // The goal is stored through saveStepGoal and also inside the saved user info.
            fragment.getUserInfoViewModel().saveStepGoal(num)
            fragment.getUserInfoViewModel().saveUserInfo(userInfo)
        }

        /**
         * 保存性别
         */
        fun onGenderSelected(fragment: PersonalInfoFragment, dialog: GenderDialogFragment, title: String?) {
            val userInfo = fragment.getUserInfoViewModel().userInfo ?: return
            // Any title other than the male string, including null, is saved as female.
            if (title == fragment.getString(TabTitleIds.male)) {
                userInfo.setGender(MiviRaUserInfo.GENDER_MALE)
            } else {
                userInfo.setGender(MiviRaUserInfo.GENDER_FEMALE)
            }
            dialog.dismiss()
            fragment.getUserInfoViewModel().saveUserInfo(userInfo)
        }

        /**
         * 保存身高
         */
        fun onHeightSelected(fragment: PersonalInfoFragment, kp: UnitConverter, num: Int) {
            // Nothing is saved while the view model has no cached user info.
            val userInfo = fragment.getUserInfoViewModel().userInfo ?: return
            // The picker value is in the display unit. It is converted to centimetres and
            // rounded to Int.
            val value = kp.toMetric(num.toDouble()).roundToInt()
            userInfo.setHeight(value)
            // The device copy is updated only when health settings have been loaded, and the value
            // is narrowed to Short for it; otherwise only the local profile is saved.
            val healthInfo = fragment.healthSettingViewModel.getHealthSettingInfo()
            val healthUserInfo = healthInfo?.userInfo
            if (healthUserInfo != null) {
                healthUserInfo.setHeight(value.toShort())
                BaseFragment.getLogger().log(Log.INFO, "将用户信息传递给设备 : height = $value")
                fragment.healthSettingViewModel.syncUserInfo(healthUserInfo)
            }
            fragment.getUserInfoViewModel().saveUserInfo(userInfo)
        }

        /**
         * 生日保存
         */
        fun onBirthdaySelected(info: MiviRaUserInfo, fragment: PersonalInfoFragment, year: Int, month: Int, day: Int) {
            BaseFragment.getLogger().log(Log.ERROR, "$year-$month-$day")
            // The date is written into the info object captured when the date picker opened, not
            // into a fresh read from the view model.
            info.setBirthYear(year)
            info.setBirthMonth(month)
            info.setBirthDay(day)
            val healthInfo = fragment.healthSettingViewModel.getHealthSettingInfo()
            val healthUserInfo = healthInfo?.userInfo
            if (healthUserInfo != null) {
                healthUserInfo.setBirthYear(year)
                // Month and day are narrowed to Byte for the device copy, while the year stays
                // Int.
                healthUserInfo.setBirthMonth(month.toByte())
                healthUserInfo.setBirthDay(day.toByte())

                BaseFragment.getLogger().log(Log.INFO, "将用户信息传递给设备 : birth = $year-$month-$day")
                fragment.healthSettingViewModel.syncUserInfo(healthUserInfo)
            }
            fragment.getUserInfoViewModel().saveUserInfo(info)
        }

        /**
         * 响应状态
         */
        fun handleLoadingState(fragment: PersonalInfoFragment, updateStatus: Int?) {
            // A null status does nothing, status 0 or 3 shows the loading dialog, and any other
            // value dismisses it.
            updateStatus?.let {
                when (it) {
                    0, 3 -> {
                        // The dialog is created lazily and reused, and the isShow check keeps a
                        // repeated status from showing it a second time.
                        if (fragment.loadingDialog == null) {
                            fragment.loadingDialog = LoadingDialogFragment()
                        }
                        fragment.loadingDialog?.let { dialog ->
                            if (!dialog.isShow) {
                                dialog.show(fragment.childFragmentManager, LoadingDialogFragment::class.java.canonicalName)
                            }
                        }
                    }
                    else -> {
                        fragment.dismissLoadingDialog()
                    }
                }
            }
        }
    }

    /**
     * Device-side health settings, read and synced by the height, birthday and weight handlers;
     * this must be assigned in onViewCreated before any of them runs.
     */
    private lateinit var healthSettingViewModel: HealthSettingViewModel
    /**
     * This is null whenever no loading dialog is pending, because dismissLoadingDialog clears it
     * and the next loading status builds a fresh one.
     */
    private var loadingDialog: LoadingDialogFragment? = null
    private lateinit var binding: FragmentPersonalInfoBinding
    private lateinit var userInfoViewModel: UserInfoViewModel

    fun getUserInfoViewModel() = userInfoViewModel
    fun setUserInfoViewModel(viewModel: UserInfoViewModel) { userInfoViewModel = viewModel }

    // The avatar row: a picked image is copied to the cache and uploaded as the new head image.
    private val headImgLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@registerForActivityResult
        // Each pick overwrites the same head_img file in the cache directory, and uploadHeadImg
        // receives that file's absolute path.
        val file = File(requireContext().cacheDir, "head_img")
        requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        getUserInfoViewModel().uploadHeadImg(file.absolutePath)
    }

    private fun showHeadImgPicker() = headImgLauncher.launch("image/*")

    /** The nickname page's result (NicknameEditFragment) is saved as the other fields are. */
    private val nicknameLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val nickname = result.data?.getStringExtra("nickname")
        // A cancelled page, or a result without the nickname extra, leaves the profile unchanged.
        if (result.resultCode != Activity.RESULT_OK || nickname == null) return@registerForActivityResult
        // The handler also returns without saving when no user info is cached.
        val userInfo = getUserInfoViewModel().userInfo ?: return@registerForActivityResult
        userInfo.setNickName(nickname)
        getUserInfoViewModel().saveUserInfo(userInfo)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            // dismissAllowingStateLoss lets the dismissal run even after the fragment's state has
            // been saved, where a plain dismiss would throw.
            if (it.isShow) {
                it.dismissAllowingStateLoss()
            }
        }
        // The reference is cleared even when the dialog was not showing.
        loadingDialog = null
    }

    private fun showBirthdayPicker() {
        // Without cached user info the date picker does not open; otherwise the stored year, month
        // and day preset it.
        val info = getUserInfoViewModel().userInfo ?: return
        DatePickerDialogFragment(info.birthYear, info.birthMonth, info.birthDay) { year, month, day ->
            onBirthdaySelected(info, this, year, month, day)
        }.show(
            childFragmentManager,
            DatePickerDialogFragment::class.java.canonicalName
        )
    }

    private fun showHeightPicker() {
        val unit = UnitConverterManager.getInstance().unit
        // The unit label and kp both follow the current unit, so the label matches the converted
        // numbers.
        val unitName = UnitConverterProvider.getUnitNameRes(UnitConverter.UnitType.CM, unit)
        val kp = MetricConverterFactory().create(unit)
        val info = SdkCore.getInstance().getUserManager().getUserInfo()
        // Missing info presets 0 cm, which is converted like any other height; the bounds are
        // truncated with toInt, while the preset is rounded.
        val height = info?.height ?: 0
        // The allowed range of 50 to 250 cm and the preset height are converted into the current display unit.
        val pickerDialog = PickerDialogFragment.newInstance(kp.fromMetric(50.0).toInt(), kp.fromMetric(250.0).toInt(),
            getString(TabTitleIds.height),
            getString(unitName),
            kp.fromMetric(height.toDouble()).roundToInt()
        ) { height -> onHeightSelected(this, kp, height) }

        pickerDialog.show(childFragmentManager, pickerDialog.javaClass.canonicalName)
    }

    private fun showGenderPicker() {
        val dialog = GenderDialogFragment()
        dialog.setCancelable(true)
        val info = SdkCore.getInstance().getUserManager().getUserInfo()
        // Missing info or a female gender preselects female, and any other value preselects male.
        dialog.title = getString(if ((info?.gender ?: MiviRaUserInfo.GENDER_FEMALE) == MiviRaUserInfo.GENDER_FEMALE) TabTitleIds.female else TabTitleIds.male)
        dialog.setOnSelected {title ->  onGenderSelected(this, dialog, title) }
        dialog.show(childFragmentManager, GenderDialogFragment::class.java.canonicalName)
    }

    private fun showStepPicker() {
        // The preset is read from the SDK's user info directly, not from the view model's cached
        // copy.
        val info = SdkCore.getInstance().getUserManager().getUserInfo()
        val step = info?.stepOrDefault ?: 0
        val minStep = 2000
        val maxStep = 20000
        val stepSize = 1000
        // The preset is rounded down to a multiple of 1000 before RangeUtils.clamp gets it with
        // 2000 and 20000, so 7500 becomes 7000 and 12000 stays 12000.
        val value = RangeUtils.clamp(if (step % stepSize != 0)
            step / stepSize * stepSize else step, minStep, maxStep)
        val pickerDialog = PickerDialogFragment.newInstance(
            minStep, maxStep, getString(TabTitleIds.stepGoalPickerTitle),
            getString(TabTitleIds.stepUnit), value
        ) { num -> onStepSelected(this, num) }

        // The picker moves in steps of 1000, the same multiples the preset was rounded to.
        pickerDialog.setStepSize(stepSize)
        pickerDialog.show(childFragmentManager, pickerDialog.javaClass.canonicalName)
    }

    private fun showWeightPicker() {
        val unitType = UnitConverterManager.getInstance().unit
        val unitName = UnitConverterProvider.getUnitNameRes(UnitConverter.UnitType.KG, unitType)
        // Unlike the height picker, this converter comes from ImperialConverterFactory; the
        // bounds, the preset and onWeightSelected's conversion back all use it.
        val kp = ImperialConverterFactory().create(unitType)
        val info = SdkCore.getInstance().getUserManager().getUserInfo()
        val weight = info?.weight ?: 0f
        // The bounds and the preset are truncated with toInt, so a converted weight of 62.8
        // presets 62.
        val dialog = PickerDialogFragment.newInstance(
            kp.fromMetric(10.0).toInt(), kp.fromMetric(250.0).toInt(),
            getString(TabTitleIds.weight),
            getString(unitName),
            kp.fromMetric(weight.toDouble()).toInt()
        ) { num -> onWeightSelected(kp, this, num) }

        dialog.show(childFragmentManager, dialog.javaClass.canonicalName)
    }

    /**
     * 初始化用户信息列表
     */
    private fun updateUserInfoView(info: MiviRaUserInfo?) {
        // Null user info leaves the current list unchanged.
        info ?: return
        // Rows are added in a fixed order: avatar, nickname, gender, birthday, height, weight and
        // step goal. setList at the end replaces the adapter's whole list.
        val list = mutableListOf<UserInfoItem>()
        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.avatar))
            setShowArrow(true)
            // A null or empty head image falls back to the default avatar icon; otherwise the URL
            // is shown.
            if (info.headImg.isNullOrEmpty()) {
                setIconRes(TabIconIds.defaultAvatar)
            } else {
                info.headImg?.let { setIconUrl(it) }
            }
        }.let { list.add(it) }

        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.nickname))
            setShowArrow(true)
            // A null or empty nickname shows the default nickname text.
            if (info.nickName.isNullOrEmpty()) {
                setValue(getString(TabTitleIds.defaultNickname))
            } else {
                info.nickName?.let { setValue(it) }
            }
        }.let { list.add(it) }

        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.gender))
            setShowArrow(true)
            // -1 means unset, GENDER_MALE is male, and anything else is shown as female.
            if (info.gender == -1 ) {
                setValue(getString(TabTitleIds.notSet))
            } else {
                setValue(getString(if ( info.gender == MiviRaUserInfo.GENDER_MALE) TabTitleIds.male else TabTitleIds.female))
            }
        }.let { list.add(it) }

        // Any zero part counts as unset, so 1990-0-12 shows the not-set text; otherwise the date
        // prints unpadded, for example 1990-3-7.
        val isNullBirth = info.birthYear == 0 || info.birthMonth == 0 || info.birthDay == 0
        UserInfoItem().let {
            it.setTitle(getString(TabTitleIds.birthday))
            it.setShowArrow(true)
            if (isNullBirth) {
                it.setValue(getString(TabTitleIds.notSet))
            } else {
                it.setValue("${info.birthYear}-${info.birthMonth}-${info.birthDay}")
            }
            list.add(it)
        }

        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.height))
            setShowArrow(true)
            val height = info.height
            val unit = getString(TabTitleIds.unitCm)
            // The stored height is shown with the unitCm string whatever the picker's display unit
            // is; zero or a negative value shows as not set.
            if (height > 0) {
                setValue("$height $unit")
            } else {
                setValue(getString(TabTitleIds.notSet))
            }
        }.let { list.add(it) }

        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.weight))
            setShowArrow(true)
            val weight = info.weight
            val unit = getString(TabTitleIds.unitKg)
            if (weight > 0) {
                // The weight gets one decimal with the unitKg string appended directly, so 62.34
                // gives 62.3 followed by that string; Locale.CHINA keeps the decimal point a dot.
                setValue(String.format(Locale.CHINA, "%.1f%s", weight, unit))
            } else {
                setValue(getString(TabTitleIds.notSet))
            }
        }.let { list.add(it) }

        UserInfoItem().apply {
            setTitle(getString(TabTitleIds.stepGoal))
            setShowArrow(true)
            // The format string receives stepOrDefault as its only argument.
            val stepOrDefault = info.stepOrDefault
            setValue(getString(TabTitleIds.stepCountFormat, stepOrDefault))
        }.let { list.add(it) }

        (binding.recyclerView.adapter as? UserInfoAdapter)?.setList(list)
    }

    /**
     * This updates the cached weight and, when health settings are loaded, pushes weight.toInt()
     * as a Short to the device, so 62.7 becomes 62. It then saves a weight record at the
     * calendar's time before saving the user info, and returns early when no user info is cached.
     */
    fun updateWeight(calendar: Calendar, weight: Float) {
        val userInfo = getUserInfoViewModel().userInfo ?: return
        userInfo.setWeight(weight)

        val healthInfo = healthSettingViewModel.getHealthSettingInfo()
        val healthUserInfo = healthInfo?.userInfo
        if (healthUserInfo != null) {
            healthUserInfo.setWeight(weight.toInt().toShort())
            LogFactory.log(Log.INFO, "将用户信息传递给设备 : weight = $weight")
            healthSettingViewModel.syncUserInfo(healthUserInfo)
        }
        getUserInfoViewModel().saveWeightRecord(calendar.timeInMillis, weight)
        getUserInfoViewModel().saveUserInfo(userInfo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPersonalInfoBinding.inflate(inflater, container, false)

        // The adapter starts empty, and its rows arrive from updateUserInfoView once onViewCreated
        // starts observing.
        val adapter = UserInfoAdapter(requireActivity())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

        val drawable =
            ResourcesCompat.getDrawable(resources, TabIconIds.listDivider, activity?.theme)
        // The divider is added only when the drawable resolves; otherwise the list has no
        // separators.
        if (drawable != null) {
            divider.setDrawable(drawable)
            binding.recyclerView.addItemDecoration(divider)
        }

        binding.topBar.titleText.setText(TabTitleIds.personalInfoTitle)

        with(adapter) {
            // this@with is the UserInfoAdapter, passed so handleItemClick can read the typed item,
            // while the listener's own adapter argument is passed through unchanged.
            setOnItemClickListener { adapter, view, pos ->  handleItemClick(this@with, this@PersonalInfoFragment, adapter, view, pos) }
        }

        // Back finishes the hosting activity, not only this fragment.
        binding.topBar.backButton.setOnClickListener { v -> handleBackClick(this, v) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are assigned before either observer is registered, so every handler
        // reached from an observer or click finds them set.
        setUserInfoViewModel(ViewModelProvider(this).get(UserInfoViewModel::class.java))
        healthSettingViewModel = ViewModelProvider(this).get(HealthSettingViewModel::class.java)

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and each
        // emission rebuilds the whole list.
        SdkCore.getInstance().getUserManager().getUserInfoLiveData().observe(viewLifecycleOwner, ::updateUserInfoView)
        getUserInfoViewModel().updateStatus.observe(viewLifecycleOwner) { updateStatus ->
            handleLoadingState(this, updateStatus) }
    }
}
