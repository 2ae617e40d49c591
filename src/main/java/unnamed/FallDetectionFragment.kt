/*
 * Shows and edits the fall-detection contact held by the health view model. The LiveData observer
 * fills both the display text and the edit field, and the edit button swaps the display layout for
 * the edit layout. Save validates the entered number, sets it on the current fall-detection
 * settings, disables the button and sends the settings through modifyFallDetection.
 * ContactSaveCallback then re-enables the button and navigates back on success.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo

class FallDetectionFragment : BaseFragment() {

    /**
     * Internal so that ContactSaveCallback can reach btnSave. It is assigned in onCreateView, so
     * any access before that throws.
     */
    internal lateinit var binding: FragmentFallDetectionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFallDetectionBinding.inflate(inflater, container, false)

        binding.titleBar.tvTitle.setText(ResourceIds.fallDetectionTitle)
        binding.titleBar.ivBack.setOnClickListener { onBackClicked(it) }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 观察健康设置信息变化
        getHealthViewModel().getHealthSettingInfoLiveData().observe(viewLifecycleOwner) {
            updateContactDisplay(it)
        }

        // 编辑按钮点击事件
        binding.btnEdit.setOnClickListener { showEditMode(it) }

        // 保存按钮点击事件
        binding.btnSave.setOnClickListener { saveContact(it) }
    }

    /**
     * 显示编辑模式
     */
    private fun showEditMode(view: View) {
        binding.layoutContact.setVisibility(View.GONE)
        binding.layoutEdit.setVisibility(View.VISIBLE)
        binding.btnSave.setVisibility(View.VISIBLE)
    }

    /**
     * 保存联系人
     */
    private fun saveContact(view: View) {
        // Does nothing when no settings or no fall-detection block has been loaded yet.
        val healthInfo = getHealthViewModel().getHealthSettingInfo() ?: return
        val fallDetection = healthInfo.fallDetection ?: return

        val contact = RecyclerViewUtils.getEditTextString(binding.etContact)
        // An empty entry and an invalid phone number each show their own toast and leave the
        // settings untouched.
        if (contact.isEmpty()) {
            ToastHelper.showToast(requireContext(), ResourceIds.contactEmptyTip)
            return
        }

        if (!ContactValidator.isValidPhone(contact)) {
            ToastHelper.showToast(requireContext(), ResourceIds.contactInvalidTip)
            return
        }

        fallDetection.setContact(contact)
        // Stays unclickable until ContactSaveCallback reports a result, which blocks a second save
        // while one is pending.
        binding.btnSave.setClickable(false)
        getHealthViewModel().modifyFallDetection(fallDetection, ContactSaveCallback(this))
    }

    /**
     * 更新联系人显示
     */
    private fun updateContactDisplay(healthInfo: HealthSettingInfo?) {
        healthInfo ?: return
        val fallDetection = healthInfo.fallDetection ?: return

        // A null or empty contact shows the placeholder string. The placeholder is also written
        // into the edit field, so saving without editing submits it to the phone check.
        val contact = fallDetection.contact?.takeIf {
            it.isNotEmpty()
        } ?: getString(ResourceIds.contactPlaceholder)
        binding.tvContact.setText(contact)
        binding.etContact.setText(contact)
    }

    private fun onBackClicked(view: View) {
        // Uses the same back navigation that ContactSaveCallback performs after a successful save.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
