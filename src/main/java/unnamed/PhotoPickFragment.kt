/*
 * Shows one device entry read from the fragment arguments and lets the user pick an album image or
 * take a photo. The image Uri goes to the view model for parsing. The view model's `parseResult`
 * drives the QR preview and the hint text. Confirm sends only when that result's state is 1. When
 * `step` becomes 2, the screen resets `step` to 0 and closes. Camera capture first requests CAMERA
 * permission, then creates a file, wraps it in a Uri and remembers that Uri so the capture result
 * can be parsed.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import java.io.File

class PhotoPickFragment : BaseFragment() {
    private lateinit var binding: PhotoPickBinding

    private lateinit var viewModel: SendThirdAppQrCodeViewModel
    private var dialog: ChoosePhotoDialog? = null
    // 在类中声明文件和URI
    private var photoFile: File? = null
    /**
     * The capture callback receives only a success flag, so this Uri, saved before launch, is how
     * `handleTakePhotoResult` finds the image.
     */
    private var cameraUri: Uri? = null
    private lateinit var takePicture: ActivityResultLauncher<Uri>
    private fun registerTakePictureLauncher() {
        takePicture =
            registerForActivityResult(TakePhotoContract()) { success -> handleTakePhotoResult(success) }
    }

    /**
     * Only a successful capture with a remembered, non-null Uri reaches `onParseUrl`. A failed or
     * cancelled capture is only logged, and the current preview stays as it is.
     */
    private fun handleTakePhotoResult(success: Boolean) {
        if (success) {
            AppLogger.tag("ThirdApp").log(Log.INFO, "拍照成功")
            val photoUri = cameraUri
            AppLogger.tag("ThirdApp").log(Log.INFO, "-onActivityResult-TakePhoto- cameraUri = $photoUri")
            if (photoUri != null) {
                viewModel.onParseUrl(photoUri)
            }
        } else {
            AppLogger.tag("ThirdApp").log(Log.INFO, "拍照失败")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PhotoPickBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // `ViewModelProvider(this)` scopes the view model to this fragment rather than to the
        // activity.
        viewModel = ViewModelProvider(this).get(SendThirdAppQrCodeViewModel::class.java)

        registerTakePictureLauncher()

        // `readArguments` calls into `viewModel`, so it must run after the assignment above. With
        // no arguments or no matching device, the activity closes before any listener or observer
        // is set up.
        val device = readArguments()
        if (device == null) {
            activity?.finish()
            return
        }
        viewModel.device = device
        binding.tvName.setText(device.nameRes)
        binding.ivIcon.setImageResource(device.iconRes)
        binding.titleBar.apply {
            // Type 1 selects the scan title and type 2 the QR title. Any other value leaves
            // `tvTitle` unchanged.
            if (device.type.toInt() == 1) {
                tvTitle.setText(R.string.th_sptd_send_third_app_qrcode_title_scan)
            } else if (device.type.toInt() == 2) {
                tvTitle.setText(R.string.th_sptd_send_third_app_qrcode_title_qrcode)
            }
            ivBack.setOnClickListener { onCancelClick(it) }
        }

        viewModel.parseResult.observe(viewLifecycleOwner) {
            onUiStateChanged(it)
        }

        binding.ivQrCode.setOnClickListener {
            onSelectPhotoClick(it)
        }

        binding.btnConfirm.setOnClickListener {
            onConfirmClick(it)
        }

        viewModel.step.observe(viewLifecycleOwner) {
            onResultCode(it)
        }
    }

    private fun onCancelClick(view: View){
        activity?.finish()
    }

    /**
     * States 0 and 1 clear the hint. State 1 also renders `result.url` as a bitmap sized from the
     * image view's current height. Every other state clears the image, and states 2, 3 and 4 show
     * the check, failed and succeeded hints. For example, state 3 empties the image and shows the
     * failed text.
     */
    private fun onUiStateChanged(result: QrCodeResult) {
        when (result.state) {
            0,
            1-> {
                binding.tvHint.text = ""
            }
        }

        if (result.state == 1) {
            val height = binding.ivQrCode.height
            val bitmap = QrCodeEncoder.createBitmap(result.url, height)
            binding.ivQrCode.setImageBitmap(bitmap)
        } else {
            binding.ivQrCode.setImageBitmap(null)
            when (result.state) {
                2 -> binding.tvHint.setText(R.string.th_sptd_send_third_app_qrcode_check)
                3 -> binding.tvHint.setText(R.string.th_sptd_send_third_app_qrcode_failed)
                4 -> binding.tvHint.setText(R.string.th_sptd_send_third_app_qrcode_succeed)
            }
        }
    }

    private fun onSelectPhotoClick(view: View) {
        showChoosePhotoDialog()
    }

    private fun onConfirmClick(view: View) {
        // Sending needs state 1, the same state that shows the QR preview. Otherwise a not-parsed
        // toast is shown.
        val parseSuccess = (viewModel.parseResult.value as QrCodeResult).state == 1
        if (parseSuccess) {
            viewModel.sendToThirdApp()
        } else ToastHelper.showToast(requireContext(), R.string.th_sptd_send_third_app_qrcode_not_parsed)
    }

    /**
     * Only step 2 is handled. The success toast appears only on Android 10 (Q) and later. `step`
     * is reset to 0 so the retained LiveData value is not delivered as 2 again to a later
     * observer, and then the activity finishes.
     */
    private fun onResultCode(code: Int?) {
        if (code == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ToastHelper.showToast(requireContext(), R.string.th_sptd_send_third_app_qrcode_success)
            }
            viewModel.step.value = 0
            activity?.finish()
        }
    }

    /**
     * The Uri is forwarded only on `RESULT_OK` with a non-null Intent. The Intent's `data` may
     * still be null and is passed on as is.
     */
    private fun handlePickResult(it: ActivityResult) {
        val resultIntent = it.data
        AppLogger.tag("SendThirdAppQrCode").log(Log.DEBUG, "pickQrcodeLauncher resultIntent = $resultIntent")
        if (it.resultCode == Activity.RESULT_OK && resultIntent != null) {
            val uri = resultIntent.data
            viewModel.onParseUrl(uri)
        }
    }

    /**
     * Returns early when the fragment is not added, since `childFragmentManager` needs an attached
     * fragment. The dialog is built lazily, and each listener calls `hideDialog` first, which also
     * clears the field, so the next open builds a fresh dialog. The `isShow` check stops a second
     * tap from showing it twice.
     */
    private fun showChoosePhotoDialog() {
        if (isDetached || !isAdded) return
        if (dialog == null) {
            dialog = ChoosePhotoDialog().also { dialog ->
                dialog.setOnChoosePhotoListener(object : ChoosePhotoDialog.OnChoosePhotoListener {
                    override fun onCancel() {
                        hideDialog()
                    }

                    override fun onSelectFromAlbum() {
                        hideDialog()
                        onAlbumSelected()
                    }

                    override fun onTakePhoto() {
                        hideDialog()
                        onTakePhotoSelected()
                    }
                })
            }
        }
        if (dialog?.isShow == false) {
            dialog?.show(childFragmentManager, ChoosePhotoDialog::class.java.simpleName)
        }
    }

    private fun onTakePhotoSelected() {
        /** 权限请求 */
        requestCameraPermission()
    }

    private fun hideDialog() {
        dismissDialog()
    }

    /**
     * While detached this returns before clearing `dialog`. Otherwise the reference is always
     * dropped, even when the dialog was not showing.
     */
    private fun dismissDialog() {
        if (isDetached || !isAdded) return
        if (dialog != null) {
            if (dialog!!.isShow)
                dialog!!.dismiss()
        }
        dialog = null
    }

    /** 打开相机 */
    private fun launchCamera() {
        // Any exception on this path, such as FileProvider rejecting a file outside its configured
        // paths, is only logged, so the user sees nothing.
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 创建用于保存图片的文件
            val photoFile = viewModel.createPhotoFile()
            // A null file from the view model ends the attempt without feedback.
            if (photoFile != null) {
                this.photoFile = photoFile // 保存文件引用
                val cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val appInfo = AppInfoProvider.current()
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    FileProvider.getUriForFile(
                        requireActivity(),
                        appInfo.applicationId + ".fileprovider",
                        photoFile
                    )
                } else {
                    Uri.fromFile(photoFile)
                }
                if (cameraUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                    // The intent built above is used only for this check that some app handles
                    // image capture. The actual launch goes through `TakePhotoContract` with just
                    // the Uri.
                    if (intent.resolveActivity(requireActivity().packageManager) != null) {
                        this.cameraUri = cameraUri // 在启动之前保存URI
                        takePicture.launch(cameraUri)
                    } else {
                        ToastHelper.showToast(requireContext(), R.string.th_sptd_toast_has_no_camera_activity)
                        AppLogger.tag("SendThirdAppQrCode").log(Log.DEBUG, "ex : 没有找到对应的Activity")
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.tag("SendThirdAppQrCode").log(Log.DEBUG, "ex : " + e.message)
        }
    }

    private fun onAlbumSelected() {
        pickImage()
    }

    /**
     * As a property initializer, this registration happens while the fragment is being
     * constructed.
     */
    private val pickImageLauncher = registerForActivityResult(IntentResultContract()) {
        handlePickResult(it)
    }

    /** 打开相册 */
    private fun pickImage() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        pickImageLauncher.launch(intent)
    }

    /**
     * Chains three handlers on the CAMERA request: a rationale dialog, a dialog that forwards the
     * user to settings, and the final result. Only the result handler can start the camera.
     */
    private fun requestCameraPermission() {
        val title = getString(R.string.th_sptd_mkf_permission_title)
        val desc = getString(R.string.th_sptd_permission_register)
        PermissionChain.with(this).permission(Manifest.permission.CAMERA)
            .request()
            .explainReason { scope, deniedList ->
                showRequestRationale(
                    title,
                    desc,
                    scope,
                    deniedList
                )
            }
            .forwardToSettings { scope, deniedList ->
                showForwardToSettings(
                    title,
                    desc,
                    scope,
                    deniedList
                )
            }
            .onResult { allGranted, grantedList, deniedList ->
                onPermissionResult(
                    allGranted,
                    grantedList,
                    deniedList
                )
            }
    }

    private fun showRequestRationale(
        title: String,
        desc: String,
        scope: ChainTaskLauncher,
        deniedList: List<String>
    ) {
        val btnTxt = getString(R.string.th_sptd_mkf_open_permission)
        val dialog =
            PermissionRationaleDialog(requireContext(), deniedList, btnTxt, title, desc, -1, -1)
        scope.runWithDialog(dialog)
    }

    private fun showForwardToSettings(
        title: String,
        desc: String,
        scope: ChainDialogPresenter,
        deniedList: List<String>
    ) {
        // Nests formatted strings: the camera label goes into the setting-permission text, which
        // in turn fills the forward-to-settings template used as the button label.
        val btnTxt = getString(
            R.string.th_sptd_mkf_tip_forward_to_settings, getString(
                R.string.th_sptd_mkf_setting_permission, getString(R.string.th_sptd_mkf_camera)
            )
        )
        val dialog =
            PermissionRationaleDialog(requireContext(), deniedList, btnTxt, title, desc, -1, -1)
        scope.showDialog(dialog)
    }

    private fun onPermissionResult(
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        Log.d(
            "Permission",
            "choosePhotoByCameraPreCheck requestCallback : $allGranted : $grantedList : $deniedList"
        )
        // A denial ends here, with only the log above.
        if (allGranted) {
            launchCamera()
        }
    }


    /**
     * Reads type and index as bytes, each defaulting to 0 when absent, and lets the view model
     * resolve the entry. Missing arguments or no match yield null.
     */
    fun readArguments(): ThirdAppQrCode? {
        val bundle = arguments
        if (bundle != null) {
            val type = bundle.getByte("key_type", 0)
            val index = bundle.getByte("key_index", 0)
            return viewModel.findDevice(type, index)
        }
        return null
    }

    companion object
}
