/*
 * Shows a grid of DIY watch faces and a preview of the selected one, and lets the user set a photo
 * from the album or camera, cropped to the watch's display, as that face's background. Shared
 * state lives in an activity-scoped DiyViewModel: selected face, background path, preview info,
 * action mode and delete-icon visibility. The fragment only observes these and redraws views,
 * while list data, device record and task state come from the watch view model. The photo path
 * runs from the action button in mode 1 through the choose dialog, album or camera (after
 * permission), startCrop and onCropResult to changeBackground. Modes 2 and 4 pass the selected
 * face to the face handler to apply it, or to persist and save it.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jieli.healthaide.ui.CropPhotoActivity
import com.jieli.healthaide.ui.widget.ChoosePhotoDialog
import com.jieli.jl_fatfs.utils.FatUtil
import com.mivira.sdk.bean.face.CustomWatchFace
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.ui.MiviRaTask
import com.yalantis.ucrop.UCrop
import java.io.File

class DiyFaceFragment : WatchFaceTabFragment() {

    private lateinit var binding: FragmentDiyBinding
    /**
     * Scoped to the hosting activity, so every fragment in that activity that asks for
     * DiyViewModel shares this instance and its selection state.
     */
    private lateinit var diyViewModel: DiyViewModel
    private lateinit var diyAdapter: WatchFaceAdapter

    private lateinit var titleTv: TextView
    private lateinit var openTv: View

    /**
     * 拍照返回 Uri
     */
    private var cameraUri: Uri? = null

    /**
     * 拍照返回 File
     */
    private var cameraFile: File? = null

    /**
     * Created lazily by showChoosePhotoDialog and reset to null on dismiss, so each showing gets a
     * fresh dialog and listener.
     */
    private var choosePhotoDialog: ChoosePhotoDialog? = null

    /**
     * 拍照回调
     */
    private lateinit var takePicture: ActivityResultLauncher<Uri>

    /**
     * 选择背景图 前往相册选择
     */
    private lateinit var pickImgLauncher: ActivityResultLauncher<Intent>

    /**
     * 选择背景图 前往裁剪图片
     */
    private lateinit var cropPicture: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int {
        return R.string.diy_watch_face
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDiyBinding.inflate(inflater, container, false)
        // Must be assigned here, before onViewCreated, because every observer and click handler
        // below reads diyViewModel.
        diyViewModel = ViewModelProvider(requireActivity()).get(DiyViewModel::class.java)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化相机、相册、裁剪的回调
        registerActivityResultLaunchers()

        // 顶部栏：设置标题，隐藏 openTv
        titleTv = view.findViewById(R.id.tv_title)
        titleTv.setText(R.string.diy_watch_face_title)
        openTv = view.findViewById(R.id.tv_open)
        openTv.visibility = View.INVISIBLE

        // 设置控件背景
        binding.btnAction.background = DiyBackgrounds.buttonBackground(requireContext())
        binding.ivFacePreview.background = DiyBackgrounds.imageBackground(requireContext())
        binding.ivCustomBg.background = DiyBackgrounds.imageBackground(requireContext())
        binding.ivItemBg.background = DiyBackgrounds.imageBackground(requireContext())

        // Clicks on grid items go to watchFaceListener, which turns a uuid into a selection.
        diyAdapter = WatchFaceAdapter(
            requireContext(),
            getPageTag(),
            true,
            false
        )
        diyAdapter.setClickListener(watchFaceListener)
        // onChanged fires on whole-list changes such as setFaces, so after each reload the
        // remembered selection is re-checked against the rules in refreshSelection.
        diyAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                refreshSelection()
            }
        })

        // Lays the DIY faces out three per row.
        binding.rvFaceList.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.rvFaceList.adapter = diyAdapter

        // If the repository is null, no list observer is attached and the grid stays empty.
        val faceRepository = getWatchViewModel().getWatchFaceRepository()

        faceRepository?.getRepoData()?.observe(viewLifecycleOwner) { repoData ->
            updateDiyList(repoData)
        }

        // All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and re-attach with the current value when it is recreated.
        diyViewModel.getSelectedFace().observe(viewLifecycleOwner) { selected ->
            updatePreview(selected)
        }

        diyViewModel.getBackgroundPath().observe(viewLifecycleOwner) { bgPath ->
            loadBackground(bgPath)
        }

        diyViewModel.getPreviewInfo().observe(viewLifecycleOwner) { info ->
            loadWatchFaceImage(info)
        }

        observeModeAndBind()

        // 初始化提示及标签状态
        observeTipsAndBind()

        // 初始化设备监听
        observeWatchInfoAndTask()
    }

    /**
     * 刷新当前选中表盘
     */
    fun refreshSelection() {
        // Example: if the selection is a face where hasCustomBg is true, it is cleared to null;
        // any other face is selected again, which re-emits it so preview and mode observers
        // refresh against the new list.
        val selected = diyViewModel.getSelectedFace().value
        LogFactory.getLogger("DIY")
            .log(Log.DEBUG, "列表更新时的当前选中项 = $selected")
        if (null == selected || WatchFaceUtils.hasCustomBg(selected)) {
            diyViewModel.selectFace(null)
        } else {
            diyViewModel.selectFace(selected)
        }
    }

    /**
     * 监听 功能按钮 的文案变化
     */
    fun observeModeAndBind() {
        // 不同的状态显示不同的功能按钮文案
        diyViewModel.getActionMode().observe(viewLifecycleOwner) { mode ->
            updateActionButton(mode)
        }
        // 点击某一个功能按钮
        binding.btnAction.setOnClickListener { v ->
            onActionButtonClick(v)
        }
    }

    /**
     * 观察手表变化和编辑
     */
    fun observeWatchInfoAndTask() {
        // LiveData hands over its current value when observed, so a face-list request can go out
        // as soon as the view is created, not only on later changes.
        getWatchViewModel().getWatchInfo().observe(viewLifecycleOwner) { watchInfo ->
            onDeleteBackgroundRequested(watchInfo)
        }
        getWatchViewModel().getFaceTask().observe(viewLifecycleOwner) { task ->
            onWatchFaceTaskChanged(task)
        }
    }

    /**
     * 是否显示清除背景按钮
     */
    fun observeTipsAndBind() {
        // Feeds a View visibility constant straight into the delete icon.
        diyViewModel.getClearBgVisibility().observe(viewLifecycleOwner) { visibility ->
            updateImageVisibility(visibility!!)
        }
        binding.ivDeleteBg.setOnClickListener { v ->
            onClearBackgroundClick(v)
        }
    }


    // 列表点击
    private val watchFaceListener = object : OnItemClickListener2 {
        // A uuid that the repository cannot resolve is ignored, and the current selection stays as
        // it was.
        override fun onFaceClicked(uuid: String) {
            val face = getWatchViewModel().getWatchFaceRepository()?.findFace(uuid)
            WatchFaceManager.getLogger().log(Log.DEBUG, "点击表盘 ${face?.name}")

            if (null == face) return
            diyViewModel.selectFace(face)
        }

        override fun onFaceCleared(uuid: String) {
        }
    }

    /**
     * 功能按钮展示的文案
     */
    private fun updateActionButton(mode: Int?) {
        // A mode not listed here, or null, leaves the button's visibility and text as they were.
        when (mode) {
            0 -> {
                binding.btnAction.visibility = View.INVISIBLE
                binding.btnAction.text = null
            }

            1 -> {
                binding.btnAction.visibility = View.VISIBLE
                binding.btnAction.setText(R.string.select_picture)
            }

            2 -> {
                binding.btnAction.visibility = View.VISIBLE
                binding.btnAction.setText(R.string.modify_background)
            }

            4 -> {
                binding.btnAction.visibility = View.VISIBLE
                binding.btnAction.setText(R.string.save_changes)
            }
        }
    }

    /**
     * 点击功能按钮
     */
    private fun onActionButtonClick(view: View) {
        // Every mode needs a selected face, so a click with nothing selected does nothing.
        val selected = diyViewModel.getSelectedFace().value
        if (null == selected) return

        val mode = diyViewModel.getActionMode().value
        when (mode) {
            // Starts the pick, crop and changeBackground chain; nothing is sent to the watch yet.
            1 -> {
                showChoosePhotoDialog()
            }

            2 -> {
                // 修改背景 开始执行切换背景
                getWatchViewModel().getFaceHandler()?.applyBackground(selected)
            }

            // Without a connected device record there is no serial number to key the saved record
            // by, so the save is skipped.
            4 -> {
                val device = getWatchViewModel().getDeviceRecord().value
                if (null == device) return

                // 保存修改 对本次修改进行保存
                val backgroundPath = diyViewModel.getBackgroundPath().value.orEmpty()
                // Set before updateWatchFace and saveBackground so both see the new phone-side
                // path.
                selected.customBgPathOnPhone = backgroundPath

                val custom = CustomWatchFace()
                custom.watchSn = device.device.sn
                custom.faceUuid = selected.uuid
                custom.name = selected.name
                custom.customBgPath = backgroundPath
                // Stores a row linking watch serial, face uuid and background path, so the custom
                // background can be matched to this watch later.
                DatabaseHolder.getInstance().customWatchFaceDao().insert(custom)

                diyViewModel.updateWatchFace(selected)

                getWatchViewModel().getFaceHandler()?.saveBackground(selected)
            }
        }
    }

    /**
     * 手表信息变化时 请求删除表盘背景
     */
    private fun onDeleteBackgroundRequested(watchInfo: WatchInfo?) {
        // Each watch-info emission triggers a fresh face-list request, labeled with a reason
        // string.
        getWatchViewModel().requestFaceList("删除表盘背景")
    }

    /**
     * 表盘编辑状态
     */
    private fun onWatchFaceTaskChanged(task: MiviRaTask?) {
        LogFactory.getLogger("WatchFace/DIY")
            .log(Log.DEBUG, "恢复DIY表盘状态更新 -- $task")
        // A null task carries no state, so there is nothing to report.
        if (null == task) return
        val state = task.state
        // 任务出错时 提示异常信息
        if (state is TaskState.Error) {
            val exception = state.exception

            // 错误码为 -10 时，直接结束当前界面
            if (exception is ErrorCodeFaceException
                && exception.code == -10
            ) {
                // This one error code closes the whole host activity rather than showing a
                // message.
                activity?.finish()
                return
            }

            // 显示异常信息
            var msg = ""
            // Only BaseFaceException with a non-null error code is translated: the code goes
            // through toInt into FatUtil's lookup. A null lookup leaves msg empty, and then no
            // toast is shown.
            if (exception is BaseFaceException) {
                val errorCode: Number? = exception.error?.code
                val fatFsErrorMsg: String? = if (null == errorCode) null
                else FatUtil.getFatFsErrorCodeMsg(errorCode.toInt())
                if (null != fatFsErrorMsg) msg = fatFsErrorMsg
            }

            if (msg.isNotEmpty()) {
                ToastHelper.show(
                    requireContext(),
                    msg
                )
            }
        }
    }

    private fun updateImageVisibility(visibility: Int) {
        binding.ivDeleteBg.visibility = visibility
    }

    /**
     * 删除背景
     */
    private fun onClearBackgroundClick(view: View) {
        // Passing an empty path is how the background is cleared for the selected face.
        val selected = diyViewModel.getSelectedFace().value ?: return
        diyViewModel.changeBackground(selected, "")
    }

    /**
     * 更新自制表盘列表数据
     */
    private fun updateDiyList(repoData: WatchFaceRepoData) {
        // Replaces the adapter's data, which fires onChanged and so refreshSelection.
        diyAdapter.setFaces(repoData.diyList)
    }

    /**
     * 更新表盘预览图
     */
    private fun updatePreview(watchFace: WatchFace?) {
        // Clearing the selection also blanks the custom background layer, not just the face image.
        if (null == watchFace) {
            binding.ivFacePreview.setImageDrawable(null)
            binding.ivCustomBg.setImageDrawable(null)
        } else {
            Glide
                .with(this)
                .load(watchFace.picUrl)
                .into(binding.ivFacePreview)
        }
    }

    /**
     * 某一个表盘 背景图片
     */
    private fun loadBackground(bgOnPhone: String?) {
        // A path that is empty or no longer on disk clears the background view instead of letting
        // Glide show its error image.
        if (bgOnPhone.isNullOrEmpty() || !File(bgOnPhone).exists()) {
            binding.ivCustomBg.setImageDrawable(null)
            return
        }

        val selected = diyViewModel.getSelectedFace().value
        // Corners follow the selected face's display: a circular display gets a radius equal to
        // its width, any other a fixed radius of 40.
        val displayResolution = WatchFaceUtils.getDisplayResolution(selected)
        val corner = createCornerTransform(
            displayResolution.isCircle,
            displayResolution.width
        )
        // The placeholder is read as a Number and converted to an Int resource id for Glide.
        val placeHolder = (ChartSettings.getStyle().getImages().getPlaceholder() as Number).toInt()
        Glide.with(requireContext())
            .asBitmap()
            .load(bgOnPhone)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(corner)
            .placeholder(placeHolder)
            .error(placeHolder)
            .into(binding.ivCustomBg)
    }

    /**
     * 加载使用背景图后的表盘样式
     */
    private fun loadWatchFaceImage(info: BitmapLoadInfo?) {
        // Thrown NullPointerExceptions here are jumps to the catch block, which blanks both
        // preview layers.
        try {
            if (null == info) {
                throw NullPointerException()
            }

            // Example: info 240×240 gives RoundedCorners(240) for a round look; 240×280 gives
            // RoundedCorners(40).
            val width = info.width
            // 宽高相等时按圆形处理
            val corner = createCornerTransform(
                width == info.height,
                width
            )

            val urlOnPhone = info.localPath
            // A composed preview is only drawn if its local file still exists; otherwise both
            // layers are cleared.
            if (urlOnPhone.isEmpty() || !File(urlOnPhone).exists()) {
                throw NullPointerException()
            }

            val placeHolder = (ChartSettings.getStyle().getImages().getPlaceholder() as Number).toInt()
            Glide.with(requireContext())
                .asBitmap()
                .load(urlOnPhone)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(corner)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(binding.ivItemBg)

            // The face overlay is loaded separately from the background, so an empty picUrl blanks
            // just the overlay.
            val url = info.picUrl
            if (url.isEmpty()) {
                binding.ivItemFace.setImageDrawable(null)
            } else {
                Glide.with(requireContext())
                    .load(url)
                    .into(binding.ivItemFace)
            }
        } catch (e: Exception) {
            // Any failure while building either request leaves both layers empty rather than half
            // drawn.
            binding.ivItemBg.setImageDrawable(null)
            binding.ivItemFace.setImageDrawable(null)
        }
    }

    /**
     * 显示对话框
     */
    private fun showChoosePhotoDialog() {
        // Showing a dialog through childFragmentManager needs the fragment to be attached.
        if (isDetached || !isAdded) {
            return
        }

        var dialog = this.choosePhotoDialog

        if (null == dialog) {
            dialog = ChoosePhotoDialog()
            dialog.setOnChoosePhotoListener(object : ChoosePhotoDialog.OnChoosePhotoListener {
                override fun onSelectFromAlbum() {
                    dismissChoosePhotoDialog()
                    openAlbum()
                }

                override fun onTakePhoto() {
                    dismissChoosePhotoDialog()
                    requestCameraPermission()
                }

                override fun onCancel() {
                    dismissChoosePhotoDialog()
                }
            })
            this.choosePhotoDialog = dialog
        }

        // Guards against adding the same dialog twice when the button is tapped again while it is
        // visible.
        if (!dialog.isShow) {
            dialog.show(childFragmentManager, ChoosePhotoDialog::class.java.simpleName)
        }
    }

    /**
     * 移除对话框
     */
    private fun dismissChoosePhotoDialog() {
        if (isDetached || !isAdded) {
            return
        }

        val dialog = this.choosePhotoDialog
        if (null != dialog && dialog.isShow) {
            // The listener is dropped before dismissing so no further callback reaches this
            // fragment.
            dialog.setOnChoosePhotoListener(null)
            dialog.dismiss()
        }
        // Reset even when the dialog was not showing, so the next call builds a new one.
        this.choosePhotoDialog = null
    }

    /**
     * 前往裁剪
     */
    private fun startCrop(uri: Uri) {
        // Without a device record the serial falls back to the literal "sn" and flashSize stays
        // null.
        val device = getWatchViewModel().getDeviceRecord().value?.device
        val deviceSn: String = device?.sn ?: "sn"
        val flashSize: Int? = device?.flashSize

        LogFactory.getLogger("DIY").log(Log.DEBUG, "准备裁剪图片 sn = $deviceSn, flashSize = $flashSize")
        // 跳转裁剪
        val intent = Intent(requireContext(), CropPhotoActivity::class.java)
        intent.putExtra("crop_type", 2)
        intent.putExtra("resource_uri", uri)

        // The crop output file is named per device serial; the crop screen writes its result to
        // this path.
        val cropFile = diyViewModel.createPhotoFile(deviceSn)
        LogFactory.getLogger("DIY").log(Log.DEBUG, "cropFile = $cropFile, mCameraFile = $cameraFile")
        intent.putExtra("output_path", cropFile!!.absolutePath)

        val selected = diyViewModel.getSelectedFace().value
        // The crop box matches the watch display, so the output already fits the face.
        val displayResolution = WatchFaceUtils.getDisplayResolution(selected)
        intent.putExtra("crop_width", displayResolution.width)
        intent.putExtra("crop_height", displayResolution.height)
        intent.putExtra("circle_shape", displayResolution.isCircle)

        // Example: flashSize 16 gives true, 32 gives false, and an unknown (null) size gives
        // false.
        val cropSmallSize = null != flashSize && flashSize <= 20
        intent.putExtra("crop_small_size", cropSmallSize)
        cropPicture.launch(intent)
    }

    /**
     * 设置圆角
     */
    fun createCornerTransform(
        isCircle: Boolean,
        size: Int
    ): BitmapTransformation {
        // RoundedCorners takes a radius in pixels; using the full width as radius rounds a square
        // image into a circle.
        return RoundedCorners(if (!isCircle) 40 else size)
    }

    /**
     * 注册 拍照、裁剪、选择相册 的回调方法
     */
    private fun registerActivityResultLaunchers() {
        // registerForActivityResult must run before the fragment is started, so this is called at
        // the top of onViewCreated.
        takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            onTakePhotoResult(success)
        }

        pickImgLauncher = registerForActivityResult<Intent, ActivityResult>(ActivityResultContracts.StartActivityForResult()) { result ->
            onAlbumResult(result)
        }

        cropPicture = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCropResult(result)
        }
    }

    /**
     * 拍照返回
     */
    private fun onTakePhotoResult(success: Boolean) {
        // TakePicture returns only a success flag, so the image is found through the cameraUri
        // saved in launchCamera.
        if (success) {
            LogFactory.getLogger("DIY").log(Log.INFO, "拍照成功")
            // 裁剪图片
            val uri: Uri? = cameraUri
            LogFactory.getLogger("DIY").log(Log.INFO, "-onActivityResult-TakePhoto- cameraUri = $uri")
            if (uri != null) {
                startCrop(uri)
            }
        } else {
            LogFactory.getLogger("DIY").log(Log.INFO, "拍照失败")
        }
    }

    /**
     * 选择相册照片返回
     */
    private fun onAlbumResult(result: ActivityResult) {
        val data: Intent? = result.data
        // A cancelled pick, or one with no data or uri, ends the flow without cropping.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            val photoUri: Uri? = data.data
            if (photoUri != null) {
                LogFactory.getLogger("DIY").log(Log.INFO, "-onActivityResult-Album- photoUri = $photoUri")
                // 裁剪图片
                startCrop(photoUri)
            }
        }
    }


    /**
     * 裁剪返回
     */
    private fun onCropResult(activityResult: ActivityResult) {
        // The result code is not read; the flow stops only when there is no data, no UCrop output
        // uri or no path.
        val intent = activityResult.data ?: return
        val uri = UCrop.getOutput(intent)
        if (null == uri) return

        val photoPath = uri.path
        LogFactory.getLogger("DIY").log(Log.INFO, "-onActivityResult-Crop- photoPath = $photoPath")
        if (photoPath.isNullOrEmpty()) {
            return
        }

        val size = File(photoPath).length()
        // Example: a 51200-byte file logs as 50.0KB.
        LogFactory.getLogger("DIY").log(Log.DEBUG, "fileSize = ${size / 1024f}KB")
        // The background is attached to whichever face is selected when the crop returns; if none
        // is, the crop is dropped.
        val selected = diyViewModel.getSelectedFace().value ?: return

        // 裁剪回来后的图片路径
        diyViewModel.changeBackground(selected, photoPath)
    }

    /**
     * 打开文件选择器 选择相册里面的图片
     */
    fun openAlbum() {
        // ACTION_PICK with an image MIME type lets the user choose one picture, returned through
        // pickImgLauncher.
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        intent.type = "image/*"
        pickImgLauncher.launch(intent)
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        val reason = getString(R.string.permission_reason)
        val negative = getString(R.string.permission_negative)

        // The reason is explained before the system prompt; permanent denial goes to the settings
        // prompt, and the final result decides whether the camera opens.
        PermissionRequester.init(this)
            .permissions(Manifest.permission.CAMERA)
            .explainReasonBeforeRequest()
            .onExplainRequestReason { requester, deniedList ->
                showPermissionDenied(reason, negative, requester, deniedList)
            }
            .onForwardToSettings { requester, deniedList ->
                showPermissionForeverDenied(reason, negative, requester, deniedList)
            }
            .request { allGranted, grantedList, deniedList ->
                onCameraPermissionResult(allGranted, grantedList, deniedList)
            }
    }

    /**
     * 显示权限被拒绝弹窗
     */
    private fun showPermissionDenied(
        reason: String,
        negative: String,
        scope: ChainTaskLauncher,
        deniedList: List<String>
    ) {
        val title = getString(R.string.permission_camera_title)
        val task = PermissionDialogTask(
            requireContext(),
            deniedList,
            title,
            reason,
            negative,
            -1, -1,
        )
        // Runs the explanation dialog inside the requester's chain, so accepting it continues to
        // the system permission request.
        scope.runWithDialog(task)
    }

    /**
     * 显示永久拒绝弹窗
     */
    private fun showPermissionForeverDenied(
        reason: String,
        negative: String,
        scope: ChainDialogPresenter,
        deniedList: List<String>
    ) {
        // Builds the title by putting the formatted camera permission name into the
        // permanent-denial title string.
        val title = getString(
            R.string.permission_forever_denied_title,
            getString(R.string.permission_name_format, getString(R.string.camera))
        )
        val task = PermissionDialogTask(
            requireContext(),
            deniedList,
            title,
            reason,
            negative,
            -1, -1
        )
        scope.showDialog(task)
    }

    /**
     * 权限请求结果
     */
    private fun onCameraPermissionResult(
        allGranted: Boolean,
        grantedList: MutableList<String?>,
        deniedList: List<String?>
    ) {
        Log.d(
            "Permission",
            "choosePhotoByCameraPreCheck requestCallback : $allGranted : $grantedList : $deniedList"
        )
        // The camera opens only when every requested permission is granted; partial or full denial
        // ends the flow silently.
        if (allGranted) {
            launchCamera()
        }
    }

    /**
     * 启动相机进行拍照 ，如返回则调用 registerForActivityResult 的回调
     */
    private fun launchCamera() {
        val deviceRecord = getWatchViewModel().getDeviceRecord().value
        val deviceSn: String = deviceRecord?.device?.sn ?: "sn"
        // The photo file is created first so the camera app has a target to write into; if
        // creation fails, nothing launches.
        cameraFile = diyViewModel.createPhotoFile(deviceSn)

        if (null != cameraFile) {
            cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val appInfo = AppInfoProvider.getAppInfo()
                FileProvider.getUriForFile(
                    requireActivity(),
                    appInfo.getApplicationId() + ".fileprovider",
                    cameraFile!!
                )
            } else {
                Uri.fromFile(cameraFile)
            }

            if (null != cameraUri) {
                // The uri is kept in cameraUri so onTakePhotoResult can pass the captured image on
                // to startCrop.
                takePicture.launch(cameraUri!!)
            }
        }
    }

    companion object {
        fun newInstance(): DiyFaceFragment {
            return DiyFaceFragment()
        }
    }

}
