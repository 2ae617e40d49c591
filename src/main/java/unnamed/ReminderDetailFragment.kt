/*
 * Shows one reminder and lets the user edit and save it, update it or delete it. The device serial
 * and reminder id arrive through the arguments built by createArguments. Date and time pickers
 * write the chosen values into the config item they were opened for and then redraw the list.
 * Repeat, advance and type choices all go through one shared modeListener to the activity-scoped
 * view model, whose reminder and loading-state LiveData drive the screen. The title field is cut
 * to 20 characters and sent to the view model on every edit. Each final action disables the
 * buttons, may show a toast, and closes the page one second later.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.kongzue.dialogx.dialogs.MessageDialog
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderConfig
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 提醒详情/编辑页面
 * 展示单个提醒的配置信息，支持编辑和保存
 */
@SuppressLint("NotifyDataSetChanged")
class ReminderDetailFragment : Fragment() {

    /**
     * The logger is shared by every instance, and createArguments writes the only two keys that
     * onViewCreated reads back.
     */
    companion object {
        // 使用 "Reminder" Tag 的日志记录器
        private val logger = LogFactory.tag("Reminder")

        /**
         * 创建 Fragment 参数包
         * @param sn 连接设备的序列号
         * @param uuid 提醒的 UUID，用于定位编辑的提醒
         */
        fun createArguments(
            sn: String,
            uuid: String,
        ): Bundle {
            // The key strings must match the ones read in onViewCreated, or the page falls back to
            // empty serial and id values.
            val bundle = Bundle()
            bundle.putString("key_connected_sn", sn)
            bundle.putString("key_reminder_uuid", uuid)
            return bundle
        }
    }

    // ViewBinding 实例
    private lateinit var binding: ReminderDetailBinding

    // 详情页面 ViewModel
    private lateinit var viewModel: ReminderDetailViewModel

    // 配置列表适配器
    private lateinit var configAdapter: ReminderAdapter

    /**
     * 日期选择监听器
     * 当用户点击日期配置项时，弹出 DatePicker 对话框
     */
    private val dateListener = object : ReminderAdapter.DateListener {

        override fun onSelect(dateConfig: ReminderConfig.ReminderDateConfig) {
            // The config month is 1-based, but DatePickerDialog uses 0-based months, so it is
            // shifted both ways below.
            val year = dateConfig.year
            val month = dateConfig.month
            val day = dateConfig.day

            // 设置最小日期为 3 个月前的 1 号
            val calendar1 = Calendar.getInstance()
            // The lower bound is first moved back three months and then set to day 1, so on 15 May
            // the earliest date that can be picked is 1 February.
            calendar1.add(Calendar.MONTH,-3)
            calendar1.set(Calendar.DATE, 1)
            // 设置最大日期为 12 个月后
            val calendar2 = Calendar.getInstance()
            // The upper bound keeps today's day of the month, so on 15 May the latest date is 15
            // May of the next year.
            calendar2.add(Calendar.MONTH,12)

            val dialog = DatePickerDialog(requireContext(), ThemeResources.pickerTheme, { _, year, month, dayOfMonth ->
                logger.d{"日期选择Result : $year-${month + 1}-$dayOfMonth"}
                // 更新对应的日期配置项
                dateConfig.year = year
                // A picked month of 2 is stored as 3, which undoes the month - 1 passed in as the
                // starting value.
                dateConfig.month = month + 1
                dateConfig.day = dayOfMonth

                // The config object is changed in place, so the adapter gets no change event of
                // its own and the whole list is redrawn.
                configAdapter.notifyDataSetChanged()
            }, year, month - 1, day)
            dialog.datePicker.minDate = calendar1.timeInMillis
            dialog.datePicker.maxDate = calendar2.timeInMillis
            dialog.show()
        }

    }

    /**
     * 时间选择监听器
     * 当用户点击时间配置项时，弹出 TimePicker 对话框
     */
    private val timeListener = object : ReminderAdapter.TimeListener {
        override fun onSelect(timeConfig: ReminderConfig.ReminderTimeConfig) {
            val hour = timeConfig.hour
            val minute = timeConfig.minute
            TimePickerDialog(
                requireContext(),
                ThemeResources.pickerTheme,
                { _, hourOfDay, minuteOfHour ->
                    logger.d{"时间选择Result : $hourOfDay-$minuteOfHour"}
                    // The dialog is in 24-hour mode, so hourOfDay runs from 0 to 23 and is stored
                    // as is.
                    timeConfig.hour = hourOfDay
                    timeConfig.minute = minuteOfHour
                    configAdapter.notifyDataSetChanged()
                },
                hour,
                minute,
                true  // 使用 24 小时制
            ).show()
        }
    }

    /**
     * 重复模式选择监听器
     * 当用户点击重复配置项时，弹出模式选择对话框
     */
    private val repeatListener = object : ReminderAdapter.RepeatListener {
        override fun onSelect(repeatConfig: ReminderConfig.RepeatConfig) {
            // The dialog gets the config's selection and the current mode value so it can open on
            // the current choice; its answer comes back through modeListener, not through this
            // config object.
            val selector = ModeSelectorDialog.newInstance(repeatConfig.selection,repeatConfig.repeatMode.value)
            selector.setModeListener(modeListener)
            selector.show(childFragmentManager,"repeat_mode_selector")
        }
    }

    /**
     * 提前提醒模式选择监听器
     * 当用户点击提前提醒配置项时，弹出模式选择对话框
     */
    private val advanceListener = object : ReminderAdapter.AdvanceListener {
        override fun onSelect(advanceConfig: ReminderConfig.AdvanceConfig) {
            // This works like the repeat selector but uses a different fragment tag, and that tag
            // must match the one in the restore loop in onViewCreated.
            val advanceSelector = ModeSelectorDialog.newInstance(advanceConfig.selection,advanceConfig.advanceMode.value)
            advanceSelector.setModeListener(modeListener)
            advanceSelector.show(childFragmentManager,"advance_mode_selector")
        }
    }

    /**
     * 模式选择器监听器
     * 处理重复模式、提醒类型、提前模式的变化
     */
    private val modeListener = object : ModeSelectorDialog.ModeSelectorListener {
        // 重复模式变化
        override fun onRepeatModeChanged(repeatMode: RepeatMode) {
            logger.d{"重复模式变化 : $repeatMode"}
            // The list is not changed here; it is refreshed only if the view model publishes a new
            // reminder.
            viewModel.updateRepeatMode(repeatMode)
        }
        // 提醒类型变化
        override fun onReminderTypeChanged(reminderType: ReminderType) {
            logger.d{"提醒类型变化 : $reminderType"}
            viewModel.updateReminderType(reminderType)
        }
        // 提前模式变化
        override fun onAdvanceModeChanged(advanceMode: AdvanceMode) {
            logger.d{"提前模式变化 : $advanceMode"}
            viewModel.updateAdvanceMode(advanceMode)
        }
    }

    /**
     * 应用状态变化
     * 根据状态切换标题、按钮显示
     * @param isLoading true = 显示保存按钮，启用类型选择行
     *                  false = 显示编辑/删除按钮，禁用类型选择行
     */
    private fun applyLoadingState(isLoading: Boolean) {
        // INVISIBLE, unlike GONE, keeps the hidden buttons' space in the layout, so switching
        // modes does not move the rest of the screen.
        if (isLoading) {
            binding.titleBar.titleText.setText(ResourceIds.primaryTitle)
            binding.editActions.visibility = View.INVISIBLE  // 隐藏编辑/删除按钮
            binding.saveButton.visibility = View.VISIBLE     // 显示保存按钮
            // 启用类型选择行
            binding.typeSelectorRow.isEnabled = true
        } else {
            binding.titleBar.titleText.setText(ResourceIds.secondaryTitle)
            binding.editActions.visibility = View.VISIBLE    // 显示编辑/删除按钮
            binding.saveButton.visibility = View.INVISIBLE   // 隐藏保存按钮
            // 禁用类型选择行
            binding.typeSelectorRow.isEnabled = false
        }
    }

    /**
     * 创建 Fragment 视图
     * 绑定 ViewBinding，设置标题栏
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The primary title is shown until loadingState first emits and applyLoadingState picks
        // the title.
        binding = ReminderDetailBinding.inflate(inflater, container, false)
        // 设置标题和返回按钮
        binding.titleBar.titleText.setText(ResourceIds.primaryTitle)
        binding.titleBar.backButton.setOnClickListener { goBack(it) }
        return binding.root
    }

    /**
     * 返回上一页
     */
    private fun goBack(view: View) {
        // This sends the same back event as the system back key; if the fragment is already
        // detached, activity is null and nothing happens.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Fragment 创建完成后初始化
     * - 创建 ViewModel
     * - 初始化 RecyclerView 和适配器
     * - 设置标题输入框监听器
     * - 初始化按钮点击事件
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // 从 arguments 中获取参数
        val sn = arguments?.getString("key_connected_sn") ?: ""  // 连接设备的 SN
        // Missing arguments turn into empty strings instead of failing here.
        val uuid = arguments?.getString("key_reminder_uuid") ?: ""  // 提醒的 UUID

        // 创建 ViewModel，传入 SN 和 UUID
        val viewModelFactory = ReminderDetailViewModelFactory(requireActivity().application,sn,uuid)
        // The view model is scoped to the activity, so an existing instance is reused and the
        // factory, with this sn and uuid, is used only when none exists yet.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[ReminderDetailViewModel::class.java]
        // A selector restored with the page gets its listener back.
        for (tag in arrayOf("repeat_mode_selector", "advance_mode_selector", "date_type_selector"))
            (childFragmentManager.findFragmentByTag(tag) as? ModeSelectorDialog)?.setModeListener(modeListener)

        // 观察状态变化，切换 UI
        viewModel.loadingState().observe(viewLifecycleOwner) { isLoading -> applyLoadingState(isLoading) }

        // 初始化配置列表
        configAdapter = ReminderAdapter(dateListener, timeListener, repeatListener, advanceListener)
        binding.configList.layoutManager = LinearLayoutManager(requireContext())
        binding.configList.adapter = configAdapter

        // 标题输入框监听器
        // 实现 20 字长度限制和自动裁剪
        binding.titleInput.addTextChangedListener(object: TextWatcher{
            // Nothing in this watcher reads oldLength.
            private var oldLength: Int = 0           // 编辑前的文本长度
            private var isHandling: Boolean = false  // 标记是否正在处理（防止循环）
            private val maxLength = 20              // 最大字符数限制

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                // 编辑前记录文本长度
                oldLength = s?.toString()?.length ?: 0
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // 超过 20 字时进行裁剪
                val text = s?.toString() ?: ""
                // For example, pasting text that makes 25 characters calls setText with the first
                // 20. That fires these callbacks again for the 20-character text, so the nested
                // afterTextChanged sends the trimmed title.
                if (text.length > maxLength && !isHandling) {
                    // 设置标志位，防止循环触发
                    isHandling = true
                    // 只保留前 20 个字符
                    binding.titleInput.setText(text.subSequence(0, maxLength))
                    // 将光标移到最后
                    binding.titleInput.setSelection(maxLength)
                }
            }

            // This also runs when bindReminder sets the text, so every time data is bound, the
            // bound title is sent back through updateTitle.
            override fun afterTextChanged(s: Editable?) {
                isHandling = false
                // 更新 ViewModel 中的标题
                viewModel.updateTitle(binding.titleInput.text?.toString() ?: "")
            }

        })

        // 观察提醒数据变化，更新 UI
        viewModel.reminder().observe(viewLifecycleOwner){
            // Each new reminder rebinds the type label, the title and the whole config list.
            bindReminder(it)
        }

        // 设置更新按钮点击事件
        binding.updateButton.setOnClickListener {
            onUpdateClicked(it)
        }

        // 设置提醒类型选择器点击事件
        binding.typeSelectorRow.setOnClickListener {
            openReminderTypeSelector(it)
        }

        // 设置保存按钮点击事件
        binding.saveButton.setOnClickListener {
            onSaveClicked(it)
        }

        // 设置删除按钮点击事件
        binding.deleteButton.setOnClickListener {
            onDeleteClicked(it)
        }
    }

    /**
     * 绑定提醒数据到 UI
     * @param reminder 提醒数据对象
     */
    private fun bindReminder(reminder: NewWearReminder){
        logger.d{"observer reminder = $reminder"}

        // 设置类型显示
        val resourceId = ReminderTypeHelper.getLabelResource(reminder.reminderType())
        // The label resource comes from the reminder's type, so it changes after the view model
        // applies a new type from the selector.
        binding.typeText.setText(resourceId)

        // 设置标题显示
        val title = viewModel.title()
        binding.titleInput.setText(title)
        // The caret is placed after the bound text; this title is never longer than the text the
        // field now holds, because the watcher trims only what is over 20 characters.
        binding.titleInput.setSelection(title.length)  // 光标移到最后

        // 设置配置项列表
        configAdapter.items = reminder.configList
    }

    /**
     * 打开提醒类型选择器
     */
    private fun openReminderTypeSelector(view: View) {
        // A tap before any reminder has loaded does nothing.
        val reminder = viewModel.reminder().value ?: return
        // RemindSelect.ReminderType with the current type code makes the shared dialog act as a
        // type picker, and the result arrives in onReminderTypeChanged.
        val selector = ModeSelectorDialog.newInstance(RemindSelect.ReminderType , reminder.reminderType().code)
        selector.setModeListener(modeListener)
        selector.show(childFragmentManager,"date_type_selector")
    }

    /**
     * 保存按钮点击事件
     * 保存提醒，成功时提示
     */
    private fun onSaveClicked(view: View){
        val title = binding.titleInput.text?.toString() ?: ""
        val success = viewModel.saveReminder(title)
        // A failed save passes an empty message, so no toast is shown, but the page still closes.
        prepareToClose(if(success) "保存成功" else "")
    }

    /**
     * 删除按钮点击事件
     * 弹出确认对话框，确认后删除提醒
     */
    private fun onDeleteClicked(view: View) {
        // The reminder is captured now, so a confirm deletes the one loaded when the dialog
        // opened.
        val reminder = viewModel.reminder().value ?: return
        // 创建确认对话框
        MessageDialog.show(getString(ResourceIds.deleteDialogTitle),"是否确认删除此提醒")
            .setButtonOrientation(0)
            .setRadius(RecyclerViewUtils.dpToPx(10F))
            .setOkButton(ResourceIds.confirmButtonText) { dialog, view ->
                // 点击确认，删除提醒
                viewModel.deleteReminder(reminder)
                prepareToClose("删除成功")
                // In DialogX, returning false from the OK callback lets the dialog close itself
                // after the click.
                false
            }.setCancelButton(ResourceIds.cancelButtonText)
    }

    /**
     * 更新按钮点击事件
     * 使用当前标题更新提醒数据
     */
    private fun onUpdateClicked(view: View) {
        val reminder = viewModel.reminder().value ?: return
        val title = binding.titleInput.text?.toString() ?: ""
        // The update uses the text in the field, not the title kept by the view model, and the
        // page closes without checking the result.
        viewModel.updateReminder(reminder,title)
        prepareToClose("更新成功")
    }

    /**
     * 显示提示并延迟关闭页面
     * 禁用所有按钮，延迟 1 秒后关闭
     * @param message 提示消息，为空时不提示
     */
    private fun prepareToClose(message: String) {
        // 禁用所有按钮
        binding.saveButton.isEnabled = false
        binding.deleteButton.isEnabled = false
        // All three buttons are disabled so a second tap during the one-second wait cannot start
        // another save, update or delete.
        binding.updateButton.isEnabled = false
        // lifecycleScope cancels this coroutine when the fragment is destroyed, so a page that has
        // already closed is not popped a second time.
        lifecycleScope.launch {
            // 显示提示
            if (message.isNotEmpty()){
                ToastHelper.showToast(requireContext(), message)
            }
            // 延迟 1 秒
            delay(1000)
            // 返回上一页
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
