/*
 * Shows the user's profile as a list of rows, opens an editor for each row and submits the edited
 * profile through UserInfoViewModel. onViewCreated loads the stored profile and fills in a default
 * height and weight. It then wires the row clicks and observes the update status, which drives a
 * loading dialog and navigation. Each editor callback writes one field into userInfo and calls
 * refreshItems, which rebuilds the list and the submit button's enabled state. Height and weight
 * stay in cm and kg in userInfo and are converted to the current display unit only when shown or
 * picked.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.bean.user.MiviRaUserInfo
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Edits a local MiviRaUserInfo through pickers and sends it only when submitBtn is tapped. Each
 * picker writes into userInfo and calls refreshItems, which rebuilds the rows and re-evaluates
 * whether submit is allowed.
 */
class UserInfoFragment : BaseFragment() {
    lateinit var binding: UserInfoBinding
    lateinit var viewModel: UserInfoViewModel
    /**
     * Created on first show and cleared after dismissal, so each busy period gets a new dialog.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Each picker field holds its dialog until the dialog's callback runs. While the field is
     * non-null, another call reuses that dialog instead of building a second one.
     */
    var weightPicker: PickerDialogFragment? = null
    var stepPicker: PickerDialogFragment? = null
    var heightPicker: PickerDialogFragment? = null

    var birthdayPicker: DatePickerDialogFragment? = null
    /**
     * Registered in onViewCreated and used to launch the nickname editor. Its callback writes the
     * returned nickname into userInfo.
     */
    lateinit var nickNameLauncher: ActivityResultLauncher<Intent>

    /**
     * The working copy that every editor changes. Nothing is sent until updateUserInfo is called
     * with it.
     */
    var userInfo = MiviRaUserInfo()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this)[UserInfoViewModel::class.java]
        registerNickNameLauncher()
        // A null result keeps the empty MiviRaUserInfo created with the fragment.
        viewModel.getUserInfo()?.let { this.userInfo = it }
        // Zero or negative values become 170 cm and 60 kg, so the pickers open at a usable value
        // and these rows show a number instead of the unset text.
        if (userInfo.height <= 0) {
            userInfo.height = 170
        }
        if (userInfo.weight <= 0) {
            userInfo.weight = 60f
        }

        val userInfoAdapter = UserInfoAdapter(requireActivity())
        binding.recyclerView.adapter = userInfoAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val decoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable is missing, the decoration keeps its default divider.
        val drawable = ResourcesCompat.getDrawable(
            resources,
            TabIconIds.DIVIDER,
            requireActivity().theme
        )
        drawable?.apply {
            decoration.setDrawable(this)
        }
        binding.recyclerView.addItemDecoration(decoration)

        binding.titleBar.titleTv.setText(TabTitleIds.TITLE)
        binding.titleBar.backBtn.visibility = View.GONE
        // Rows are told apart by comparing their title with the same string resources that
        // refreshItems uses for the titles.
        userInfoAdapter.setOnItemClickListener { _, _, position ->
            val item = userInfoAdapter.getItem(position)
            if (item.title == getString(TabTitleIds.NICKNAME)) {
                val intent = Intent(requireContext(), ContentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("nickname", userInfo.nickName)
                intent.putExtra("fragment_data", bundle)
                // The current nickname goes in the bundle so the editor can prefill it. The result
                // comes back through nickNameLauncher.
                ContentActivity.startContentActivityForResult(
                    this,
                    EditNickNameFragment::class.java.canonicalName,
                    bundle,
                    nickNameLauncher
                )
            } else if (item.title == getString(TabTitleIds.GENDER)) {
                showGenderPicker()
            } else if (item.title == getString(TabTitleIds.HEIGHT)) {
                showHeightPicker()
            } else if (item.title == getString(TabTitleIds.WEIGHT)) {
                showWeightPicker()
            } else if (item.title == getString(TabTitleIds.STEP)) {
                showStepPicker()
            } else if (item.title == getString(TabTitleIds.BIRTHDAY)) {
                showBirthdayPicker()
            }
        }
        binding.titleBar.rightTv.textSize = 14f
        binding.titleBar.rightTv.setText(getString(TabTitleIds.SAVE))
        binding.titleBar.rightTv.visibility = View.VISIBLE
        binding.titleBar.rightTv.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.PRIMARY))
        // Save sends the edits like the submit button; the page goes home once they are taken.
        binding.titleBar.rightTv.setOnClickListener {
            viewModel.updateUserInfo(userInfo)
        }
        binding.submitBtn.setOnClickListener {
            viewModel.updateUserInfo(userInfo)
        }
        refreshItems(userInfo)
        // Status 0 shows the loading dialog, 1 moves to the home screen and 2 only hides the
        // dialog. Any other value is ignored.
        viewModel.getUpdateStatus().observe(viewLifecycleOwner) { state ->
            if (state == 0) {
                showLoading()
            } else if (state == 1) {
                ChatHelper.navigateToHome(requireActivity())
                dismissLoading()
            } else if (state == 2) {
                dismissLoading()
            }
        }
    }

    private fun registerNickNameLauncher() {
        nickNameLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: androidx.activity.result.ActivityResult ->
                if (result.data != null && result.resultCode == Activity.RESULT_OK) {
                    this.userInfo.nickName = result.data!!.getStringExtra("nickname") ?: ""
                    this.refreshItems(userInfo)
                }
            }
    }

    fun showBirthdayPicker() {
        val userInfo = userInfo
        // The initial date is read from userInfo only when a new dialog is built. An existing
        // instance keeps the values it was created with.
        birthdayPicker = birthdayPicker ?: DatePickerDialogFragment(
            userInfo.birthYear,
            userInfo.birthMonth,
            userInfo.birthDay
        ) { year, month, day ->

            this.userInfo.birthYear = year
            this.userInfo.birthMonth = month
            this.userInfo.birthDay = day

            refreshItems(this.userInfo)

            // Clearing the field means the next open builds a new dialog seeded with the date just
            // chosen.
            birthdayPicker?.dismiss()
            birthdayPicker = null
        }
        // The dialog is shown only while the fragment is resumed, and the isShow check keeps a
        // second tap from adding the same dialog again.
        if (lifecycle.currentState === Lifecycle.State.RESUMED && birthdayPicker?.isShow() == false) {
            birthdayPicker?.show(childFragmentManager, DatePickerDialogFragment::class.java.canonicalName)
        }
    }

    fun showHeightPicker() {
        val unitType = UnitConverterManager.getInstance().unitType
        val unitNameRes = UnitStringHelper.getUnitNameRes(UnitConverter.Type.CM, unitType)
        val factory = HeightConverterFactory()
        val converter = factory.getConverter(unitType)
        // Height is stored in cm and shown in the user's unit. The current value is rounded, as
        // the row shows it, and the 50..250 cm bounds are converted and then truncated by toInt.
        val current = converter.convertTo(userInfo.height.toDouble()).roundToInt()
        // With numbers: a converted bound of 19.7 becomes 19 through toInt, while a current value
        // of 66.9 becomes 67 through roundToInt.
        heightPicker = heightPicker ?: PickerDialogFragment.newInstance(
            converter.convertTo(50.0).toInt(),
            converter.convertTo(250.0).toInt(),
            getString(TabTitleIds.HEIGHT), getString(unitNameRes), current
        ) {
            // Converting back to cm rounds to the nearest whole cm.
            userInfo.height = converter.convertFrom(it).roundToInt()
            refreshItems(userInfo)
            heightPicker?.dismiss()
            heightPicker = null
        }
        if (lifecycle.currentState === Lifecycle.State.RESUMED
            && heightPicker?.isShow() == false
        ) {
            heightPicker?.show(childFragmentManager, "chooseHeightDialog")
        }
    }

    fun showGenderPicker() {
        // A new gender dialog is built on every tap, so there is no picker field to reset.
        val fragment = GenderDialogFragment()
        fragment.isCancelable = true
        // The title shows the current gender. Any value other than 0 is shown as female here.
        fragment.setTitleText(getString(if (userInfo.gender == 0) TabTitleIds.MALE else TabTitleIds.FEMALE))
        fragment.setOnGenderSelected { gender: String ->
            userInfo.gender = if (gender == fragment.getString(TabTitleIds.FEMALE)) 1 else 0
            refreshItems(userInfo)
            fragment.dismiss()
        }
        fragment.show(childFragmentManager, GenderDialogFragment::class.java.canonicalName)
    }

    fun showStepPicker() {
        // getStepOrDefault gives the picker a starting value even while step is still null.
        val current = userInfo.getStepOrDefault()

        // Steps range from 2000 to 20000 and move in increments of 1000, which are set on the new
        // picker.
        stepPicker = stepPicker ?: PickerDialogFragment.newInstance(
            2000, 20000,
            getString(TabTitleIds.STEP), getString(TabTitleIds.STEP_PICKER_TITLE), current
        ) {
            userInfo.step = it
            refreshItems(userInfo)
            stepPicker?.dismiss()
            stepPicker = null
        }.also { it.setIncrement(1000) }
        if (lifecycle.currentState === Lifecycle.State.RESUMED
            && stepPicker!!.isShow() == false
        ) {
            stepPicker?.show(childFragmentManager, "setTargetStep")
        }
    }

    fun showWeightPicker() {
        val unitType = UnitConverterManager.getInstance().unitType
        val unitNameRes = UnitStringHelper.getUnitNameRes(UnitConverter.Type.KG, unitType)

        val factory = WeightConverterFactory()
        val converter = factory.getConverter(unitType)
        // Unlike height, the current weight is truncated: 60.9 in the display unit opens the
        // picker at 60, while the row shows 60.9.
        val current = converter.convertTo(userInfo.weight.toDouble()).toInt()

        weightPicker = weightPicker ?: PickerDialogFragment.newInstance(
            converter.convertTo(10.0).toInt(),
            converter.convertTo(250.0).toInt(),
            getString(TabTitleIds.WEIGHT), getString(unitNameRes), current
        ) {
            // The picked value is converted back without rounding, so userInfo.weight can hold a
            // fraction of a kilogram.
            userInfo.weight = converter.convertFrom(it).toFloat()
            refreshItems(userInfo)
            weightPicker?.dismiss()
            weightPicker = null
        }
        if (lifecycle.currentState === Lifecycle.State.RESUMED
            && weightPicker?.isShow() == false
        ) {
            weightPicker?.show(childFragmentManager, "chooseWeight")
        }
    }

    /**
     * Rebuilds all six rows from info and replaces the adapter's list. The unit type is read on
     * each call, so height and weight follow the current unit setting.
     */
    fun refreshItems(info: MiviRaUserInfo) {
        val list = mutableListOf<UserInfoItem>()
        val itemNickName = UserInfoItem().apply {
            title = getString(TabTitleIds.NICKNAME)
            arrow = true
            // A null or empty nickname shows the default label, which also counts as unset for the
            // submit check below.
            value = if (info.nickName.isNullOrEmpty()) {
                getString(TabTitleIds.DEFAULT_NICKNAME)
            } else {
                info.nickName
            }
        }
        list.add(itemNickName)
        val itemGender = UserInfoItem().apply {
            title = getString(TabTitleIds.GENDER)
            arrow = true
            value =
                if (info.gender == -1) getString(TabTitleIds.NOT_SET) else getString(if (info.gender == 0) TabTitleIds.MALE else TabTitleIds.FEMALE)
        }
        list.add(itemGender)
        // Any zero date part marks the birthday as unset. Set dates are printed without padding,
        // so 1990, 5 and 3 show as 1990-5-3.
        val isUnSet =
            (info.birthYear == 0 || info.birthMonth == 0 || info.birthDay == 0)
        val itemBirthday = UserInfoItem().apply {
            title = getString(TabTitleIds.BIRTHDAY)
            arrow = true
            value = if (isUnSet) getString(TabTitleIds.NOT_SET) else "${info.birthYear}-${info.birthMonth}-${info.birthDay}"
        }
        list.add(itemBirthday)
        val unitType = UnitConverterManager.getInstance().unitType
        val unitNameRes = UnitStringHelper.getUnitNameRes(UnitConverter.Type.CM, unitType)
        val heightConverter = HeightConverterFactory().getConverter(unitType)
        val itemHeight = UserInfoItem().apply {
            title = getString(TabTitleIds.HEIGHT)
            arrow = true
            value = if (info.height > 0) {
                "${heightConverter.convertTo(info.height.toDouble()).roundToInt()} ${getString(unitNameRes)}"
            } else getString(TabTitleIds.NOT_SET)
        }
        list.add(itemHeight)
        val unitType2 = UnitConverterManager.getInstance().unitType
        val unitNameRes2 = UnitStringHelper.getUnitNameRes(UnitConverter.Type.KG, unitType2)
        val factory2 = WeightConverterFactory()
        val converter2 = factory2.getConverter(unitType2)
        val itemWeight = UserInfoItem().apply {
            title = getString(TabTitleIds.WEIGHT)
            arrow = true
            // One decimal place with no space before the unit: a converted 60.0 shows as 60.0
            // directly followed by the unit name. Locale.CHINA keeps the decimal point a period.
            value = if (info.weight > 0) {
                String.format(
                    Locale.CHINA, "%.1f%s",
                    converter2.convertTo(info.weight.toDouble()), getString(unitNameRes2)
                )
            } else getString(TabTitleIds.NOT_SET)
        }
        list.add(itemWeight)
        val itemStep = UserInfoItem().apply {
            title = getString(TabTitleIds.STEP)
            arrow = true
            // A null step shows the unset text. Otherwise the step is passed to STEP_FORMAT as its
            // argument.
            value = info.step?.let {
                getString(TabTitleIds.STEP_FORMAT, it)
            } ?: getString(TabTitleIds.NOT_SET)
        }
        list.add(itemStep)
        val adapter = binding.recyclerView.adapter
        // The type check skips the update if a different adapter is attached.
        if (adapter is UserInfoAdapter) {
            adapter.setList(list)
        }

        // The submit button stays disabled while any item is still unset
        var isUpdate = true
        // Rows are checked by their displayed text, so a row showing the default-nickname label
        // also blocks submit. Once isUpdate is false, later rows cannot set it back.
        list.forEach {
            if (it.value == getString(TabTitleIds.NOT_SET)) {
                isUpdate = false
                return@forEach
            }
            if (it.value == getString(TabTitleIds.DEFAULT_NICKNAME)) {
                isUpdate = false
                return@forEach
            }
        }
        binding.submitBtn.isEnabled = isUpdate
    }

    private fun showLoading() {
        loadingDialog = loadingDialog ?: LoadingDialog()
        loadingDialog?.show(childFragmentManager, LoadingDialog::class.java.canonicalName)
    }

    private fun dismissLoading() {
        // dismissAllowingStateLoss lets the status observer hide the dialog even after state is
        // saved. Clearing the field makes showLoading create a new dialog next time.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }
}
