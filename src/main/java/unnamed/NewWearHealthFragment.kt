/*
 * Builds the health tab: a date header, an auto-advancing banner, a week strip of days, calories,
 * distance and step counters, and a two-column grid of health cards. onCreate fetches the view
 * models, onCreateView inflates the binding and sets up the banner, and onViewCreated wires the
 * adapters, click handlers, a date-change receiver and LiveData observers bound to the view
 * lifecycle. Each incoming health entity is matched to a card by item type and refreshes only that
 * card's position. The step goal lives in a field, and the step counter is rebuilt and refilled
 * whenever that goal changes.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jieli.healthaide.ui.ContentActivity
import com.mivira.sdk.SdkCore
import com.mivira.sdk.bean.data.WatchFuncSupport
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.reminder.date.DateReminder
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.StepEntity
import com.mivira.sdk.bean.ui.entity.WeightEntity
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NewWearHealthFragment : Fragment() {

    companion object {
        private val logger = "NewWearHealth".loge
        fun newInstance(): NewWearHealthFragment {
            return NewWearHealthFragment()
        }
    }

    /**
     * Internal rather than private because BannerScrollCollector reads it; it is only assigned in
     * onCreateView, so any access before that throws.
     */
    internal lateinit var binding: NewWearHealthBinding
    private lateinit var appConfig: UserSessionViewModel
    private lateinit var healthViewModel: HealthViewModel
    private lateinit var deviceViewModel: DeviceViewModel

    /**
     * Internal so BannerScrollCollector can read its item count; assigned in onCreateView, before
     * onViewCreated starts the scroll collection.
     */
    internal lateinit var bannerAdapter: BannerAdapter
    private lateinit var dayRv: RecyclerView
    private lateinit var dayAdapter: DayAdapter

    private lateinit var caloriesViewHolder: NumberViewHolder
    private lateinit var distanceViewHolder: NumberViewHolder
    private lateinit var stepViewHolder: NumberViewHolder

    private lateinit var cardRv: RecyclerView
    private lateinit var cardAdapter: CardAdapter

    /**
     * Falls back to 5000 whenever the user's goal is missing or 0; it is read each time the step
     * counter is built.
     */
    private var stepGoal: Int = 5000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session model is app-wide, healthViewModel belongs to this fragment alone, and
        // deviceViewModel is scoped to the host activity, so it is shared with other fragments of
        // that activity.
        appConfig = HealthApplication.getAppViewModel().userSessionViewModel
        healthViewModel = ViewModelProvider(this)[HealthViewModel::class.java]
        deviceViewModel = ViewModelProvider(requireActivity())[DeviceViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewWearHealthBinding.inflate(inflater, container, false)

        binding.p.f.apply {
            setText(TabTitleIds.d)
            visibility = View.INVISIBLE
        }

        binding.p.e.visibility = View.VISIBLE
        binding.p.d.apply {
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    ColorIds.b
                )
            )
            visibility = View.VISIBLE
            // Set once, when the view is created; the date-change receiver refreshes only the week
            // strip, not this text.
            val date = Date()
            text = CommonUtils.getDateFormat("yyyy-MM-dd").format(date)
        }
        binding.p.b.setOnClickListener(this::onBackClick)
        binding.p.c.setOnClickListener(this::onActionClick)

        // Acts only on a non-null item with non-empty content, and only while the fragment still
        // has a context; the name and content go to BannerActionHelper.
        bannerAdapter = BannerAdapter(this) { bannerItem ->
            bannerItem?.let {
                val url = it.content?.takeIf { url -> url.isNotEmpty() }
                url?.let { url ->
                    context?.let { ctx ->
                        BannerActionHelper.handleAction(ctx, it.bannerName, url)
                    }
                }
            }
        }
        // Links binding.c.b to binding.c.c; onBannerUpdate calls refresh on it after each new
        // banner list.
        binding.c.b.setupWithViewPager(binding.c.c)
        binding.c.c.apply {
            adapter = bannerAdapter
        }
        return binding.root
    }


    /**
     * Unregisters the receiver added in onViewCreated and clears the field, so the null check
     * there registers a fresh one when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dateChangeReceiver?.let {
            activity?.unregisterReceiver(it)
            dateChangeReceiver = null
        }
    }


    /**
     * Does nothing unless the host activity is a HomeActivity.
     */
    private fun onBackClick(view: View) {
        (activity as? HomeActivity)?.startScanPermissionFlow()
    }

    private fun onActionClick(view: View) {
        (activity as? HomeActivity)?.onScanDeviceChoice()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardRv = binding.e.b
        cardAdapter = CardAdapter(cardClickListener)
        cardRv.apply {
            // Two vertical columns, letting cards of different heights pack together.
            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            adapter = cardAdapter
        }

        // App-wide card model: cardOrders drives onCardListUpdate, and loadCards refreshes it for
        // a connected device.
        val healthCardViewModel = HealthApplication.getAppViewModel().healthCardViewModel
        healthCardViewModel.cardOrders.observe(viewLifecycleOwner, FunctionObserver(this::onCardListUpdate))
        deviceViewModel.connectionEvent.observe(viewLifecycleOwner, FunctionObserver {
            // Only a Connected event whose device has a non-empty serial reloads cards; a missing
            // device yields an empty serial and is skipped.
            if (it.btConnection == ConnectionStatus.Connected) {
                val deviceSn = it.record.device?.sn ?: ""
                if (deviceSn.isNotEmpty()) {
                    healthCardViewModel.loadCards(deviceSn)
                }
            }
        })

        binding.o.setOnClickListener(this::onOpenDetailPage)

        // Each counter gets a solid and a transparent colour; the transparent one is passed on
        // when that counter is clicked.
        val context = requireContext()
        val undetectedColor = ContextCompat.getColor(context, ColorIds.h)
        val transparentGreen = ContextCompat.getColor(context, ColorIds.i)
        val redColor = ContextCompat.getColor(context, ColorIds.j)
        val transparentRed = ContextCompat.getColor(context, ColorIds.k)
        val blueColor = ContextCompat.getColor(context, ColorIds.l)
        val transparentBlue = ContextCompat.getColor(context, ColorIds.m)

        // The calories counter gets a fixed 300 where the step counter gets stepGoal, and the
        // distance counter a fixed 5000 plus formatKilometers to render its value.
        caloriesViewHolder = NumberViewHolder(
            binding.n.b.root,
            300,
            undetectedColor,
            transparentGreen,
            TabTitleIds.j,
            TabTitleIds.F
        )
        distanceViewHolder = NumberViewHolder(
            binding.n.c.root,
            5000,
            redColor,
            transparentRed,
            TabTitleIds.q,
            TabTitleIds.D0,
            ::formatKilometers
        )
        // Built here with the current stepGoal, then replaced by rebuildStepViewHolder further
        // down once the user's goal is read.
        stepViewHolder = NumberViewHolder(
            binding.n.d.root,
            stepGoal,
            blueColor,
            transparentBlue,
            TabTitleIds.o0,
            TabTitleIds.n0
        )

        // Each counter opens the detail page with its own transparent colour; binding.m opens it
        // without a colour extra.
        binding.n.d.root.setOnClickListener {
            openColorFragment(transparentBlue)
        }
        binding.n.c.root.setOnClickListener {
            openColorFragment(transparentRed)
        }
        binding.n.b.root.setOnClickListener {
            openColorFragment(transparentGreen)
        }
        binding.m.setOnClickListener {
            openColorFragment(null)
        }


        dayRv = view.findViewById(NavItemIds.G)
        dayAdapter = DayAdapter(requireContext(), dayClickListener)
        // One column per day item keeps the whole week in a single row; GridLayoutManager rejects
        // a span count below 1, so DayAdapter must start with items.
        val spanCount = dayAdapter.itemCount
        val gridLayoutManager = GridLayoutManager(requireContext(), spanCount)
        dayRv.apply {
            layoutManager = gridLayoutManager
            adapter = dayAdapter
        }

        // Must follow the dayAdapter setup, because it writes dates into the adapter's items and
        // sets selectedDate to today.
        refreshCalendar()

        val appDataViewModel =
            SdkCore.getInstance().appDataViewModel
        val userInfo = appDataViewModel.loadUserInfo()
        // A stored goal of 8000 gives 8000; a null user, null goal or 0 gives 5000.
        stepGoal = userInfo?.step?.takeIf { it != 0 } ?: 5000
        rebuildStepViewHolder()

        val refreshLayout: SmartRefreshLayout = binding.l
        // The spinner is driven by the refreshingState observer below; this listener only reports
        // the watch state, and ignores pulls while a refresh is already running.
        refreshLayout.setOnRefreshListener {
            // skip while a refresh is already running
            if (CommandDispatcher.refreshingState.value == true) return@setOnRefreshListener
            val watchSystem = DeviceManager2.getManager().isWatchSystemOk()
            CommandDispatcher.log.logi("健康标签页下拉刷新 : $watchSystem")
            WatchSystemReporter.report(watchSystem)
        }

        // Registered once per view; onDestroyView unregisters it and resets the field to null.
        if (dateChangeReceiver == null) {
            dateChangeReceiver = DateChangeReceiver()
            val filter = IntentFilter("android.intent.action.DATE_CHANGED")
            // The action string matches Intent.ACTION_DATE_CHANGED, which DateChangeReceiver
            // checks again.
            requireActivity().registerReceiver(dateChangeReceiver, filter)
        }

        val sdkCore = SdkCore.getInstance()
        val dataViewModel = sdkCore.watchDataViewModel

        // true starts the refresh animation via autoRefresh, false ends it via finishRefresh.
        CommandDispatcher.refreshingState.observe(viewLifecycleOwner, FunctionObserver { refresh ->
            setRefreshState(refreshLayout, refresh)
        })

        // Each stream feeds a handler that updates at most one card, found by item type.
        dataViewModel.heartRateLiveData.observe(viewLifecycleOwner, FunctionObserver(::onHeartRateUpdate))
        dataViewModel.bloodOxygenLiveData.observe(viewLifecycleOwner, FunctionObserver(::onBloodOxygenUpdate))
        dataViewModel.sleepLiveData.observe(viewLifecycleOwner, FunctionObserver(::onSleepUpdate))
        dataViewModel.bloodSugarLiveData.observe(viewLifecycleOwner, FunctionObserver(::onBloodSugarUpdate))
        dataViewModel.bloodPressureLiveData.observe(viewLifecycleOwner, FunctionObserver(::onBloodPressureUpdate))
        dataViewModel.reminderListLiveData.observe(viewLifecycleOwner, FunctionObserver(::onRemindersUpdate))

        // These two observers attach only after a 2000 ms delay; the coroutine runs in the view's
        // scope, so if the view is destroyed within that time neither is attached.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(2000)
            appDataViewModel.womenHealthLiveData.observe(viewLifecycleOwner, FunctionObserver(::onWomenHealthUpdate))
            appDataViewModel.weightLiveData.observe(viewLifecycleOwner, FunctionObserver(::onWeightEntityUpdate))
        }


        // User info changes go to updateStepGoal, which rebuilds the step counter only when the
        // goal actually changes.
        appDataViewModel.userInfo.observe(viewLifecycleOwner, FunctionObserver(::onUserInfoUpdate))

        healthViewModel.bannerList.observe(viewLifecycleOwner, FunctionObserver(::onBannerUpdate))
        // Queried after the observer is attached so the result reaches onBannerUpdate.
        healthViewModel.queryBannerList()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts on each resume and is cancelled on pause, so the banner advances
            // only while the screen is resumed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                healthViewModel.timeCountFlow.collect(BannerScrollCollector(this@NewWearHealthFragment))
            }
        }

        healthViewModel.deviceStepData.observe(viewLifecycleOwner, FunctionObserver(::onStepEntityUpdate))
        binding.b.setOnClickListener(this::onDataCardClick)
        healthViewModel.nextReminder.observe(viewLifecycleOwner, FunctionObserver(::onReminderUpdate))

        // The device record decides whether binding.h is shown, in onReminderVisibilityUpdate.
        MiviRaDeviceCache
            .recordLiveData.observe(viewLifecycleOwner, FunctionObserver(::onReminderVisibilityUpdate))
    }

    private fun setRefreshState(layout: SmartRefreshLayout, value: Boolean) {
        if (value) layout.autoRefresh() else layout.finishRefresh()
    }

    private fun onHeartRateUpdate(entity: HeartRateEntity?) {
        entity?.let {
            "HealthDataUpdate".loge.logi("收到实时健康数据 -- 心率 -- ${it.lastHeartBeat}")
            // If no card has this type, the entity never reaches the adapter and nothing is
            // redrawn.
            val index = cardAdapter.items.indexOfFirst { card -> card.type == it.itemType }
            if (index >= 0) {
                cardAdapter.updateHeartRate(it)
                cardAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun onBloodOxygenUpdate(entity: BloodOxygenEntity?) {
        "HealthDataUpdate".loge.logi("收到实时健康数据 -- 血氧 -- $entity")
        // Expects a non-null entity; the lookup and update follow the heart-rate pattern.
        val data = entity!!
        val index = cardAdapter.items.indexOfFirst { card -> card.type == data.itemType }
        if (index >= 0) {
            cardAdapter.updateBloodOxygen(data)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onSleepUpdate(entity: SleepEntity?) {
        entity?.let {
            "HealthDataUpdate".loge.logi("收到实时健康数据 -- 睡眠 -- ${it.hour}:${it.minute}")
            val index = cardAdapter.items.indexOfFirst { card -> card.type == it.itemType }
            if (index >= 0) {
                cardAdapter.updateSleep(it)
                cardAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun onBloodSugarUpdate(entity: BloodSugarEntity?) {
        "HealthDataUpdate".loge.logi("收到实时健康数据 -- 血糖 -- $entity")
        // Expects a non-null entity, unlike blood pressure, which falls back to a default.
        updateBloodSugarCard(entity!!)
    }

    private fun onBloodPressureUpdate(entity: BloodPressureEntity?) {
        "HealthDataUpdate".loge.logi("收到实时健康数据 -- 血压 -- $entity")
        updateBloodPressureCard(entity)
    }

    private fun onRemindersUpdate(list: ArrayList<DateReminder>?) {
        logger.log(Log.DEBUG, "收到提醒列表更新 = $list")
        // Expects a non-null list; the day adapter takes the reminders as given.
        dayAdapter.setReminders(list!!)
    }

    private fun onUserInfoUpdate(info: MiviRaUserInfo?) {
        updateStepGoal(info)
    }

    private fun onBannerUpdate(list: List<BannerItem>?) {
        // Expects a non-null list; the linked view is refreshed afterwards so it follows the new
        // page count.
        bannerAdapter.updateBanners(list!!)
        binding.c.b.refresh()
    }

    private fun onStepEntityUpdate(entity: StepEntity?) {
        "Debug0517".loge.log(Log.DEBUG, "dailyRecordMotion : $entity")
        // Expects a non-null entity; all three counters are updated from it.
        updateStepCards(entity!!)
    }

    private fun onDataCardClick(view: View) {
        // Passes the canonical class name as the tag ContentActivity.z uses to pick the page.
        val fragmentTag = ReminderFragment::class.java.canonicalName
        ContentActivity.z(requireContext(), fragmentTag)
    }

    private fun onReminderUpdate(reminder: DateReminder?) {
        // A reminder shows its time as HH:mm and its subtitle, falling back to the title for its
        // reminder type when the subtitle is empty; null clears the time and shows TabTitleIds.S.
        reminder?.let {
            val reminderCalendar = it.reminderCalendar()
            val dateFormat = CommonUtils.getDateFormat("HH:mm")
            val dateText = dateFormat.format(reminderCalendar.time)
            binding.j.text = dateText
            var subtitle = it.subTitle
            if (subtitle.isEmpty()) {
                val reminderType = it.reminderType()
                val res = ReminderTypeHelper.getTitle(reminderType)
                subtitle = getString(res)
            }
            binding.i.text = subtitle
        } ?: run {
            binding.j.text = null
            binding.i.setText(TabTitleIds.S)
        }
    }

    private fun onReminderVisibilityUpdate(record: MiviRaDeviceRecord?) {
        val device = record?.device
        // A null record or device gives an empty support string, which is handed as-is to the
        // Reminder support check.
        val funcSupport = device?.watchFuncOnOff ?: ""
        val support = MiviRaDeviceHelper.isFuncSupported(WatchFuncSupport.Reminder, funcSupport)
        binding.h.isVisible = support
    }


    private fun onCardListUpdate(orders: CardOrderStore) {
        // Rebuilds the whole list from the stored order on each change, not only the cards that
        // differ.
        val list = buildCardItems(orders.cards, orders.isDefaultOrder)
        cardAdapter.updateCards(list)
    }

    private fun onOpenDetailPage(view: View) {
        val fragmentTag = DetailPageFragment::class.java.canonicalName
        // Same fragment_tag extra that openColorFragment uses, but with no colour.
        val intent = Intent(context, ContentActivity::class.java).apply {
            putExtra("fragment_tag", fragmentTag)
        }
        startActivity(intent)
    }

    /**
     * Ignores a null pair or a day with no date; otherwise it stores the date as selectedDate,
     * moves the selection and redraws every day.
     */
    private val dayClickListener = OnValueCallback<Pair<Int, DayItem>?> { pair ->
        pair ?: return@OnValueCallback
        val itemIndex = pair.first
        val date = pair.second.date ?: return@OnValueCallback
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA)
        "Motion".loge.log(Log.ERROR, "$itemIndex 选中日期 = ${formatter.format(date.time)}")
        healthViewModel.selectedDate.value = date
        dayAdapter.selectItem(itemIndex)
        dayAdapter.notifyDataSetChanged()
    }

    /**
     * Dispatches on the card's type code to a detail page; code 0 opens device selection with the
     * current serial, or an empty one if no device is known, and unlisted codes do nothing.
     */
    private val cardClickListener = OnValueCallback<HealthCard?> { sn ->
        sn?.let {
            when (it.type) {
                7 -> {
                    openFragment(BloodPressureChartPresenter::class.java)
                }

                2 -> {
                    openFragment(HeartRateDetailFragment::class.java)
                }

                6 -> {
                    openFragment(BloodOxygenFragment::class.java)
                }

                4 -> {
                    openFragment(WeightFragment::class.java)
                }

                3 -> {
                    openFragment(TemperatureControlFragment::class.java)
                }

                13 -> {
                    openFragment(CigaretteTabsFragment::class.java)
                }

                8 -> {
                    openFragment(HealthDetailFragment2::class.java)
                }

                0 -> {
                    val record = SdkCore.getInstance().watchDataViewModel.currentDeviceRecord
                    val selectedSn = record?.device?.sn
                    val b = bundleOf("selectedSn" to (selectedSn ?: ""))
                    ContentActivity.A(requireContext(), SelectedDeviceFragment::class.java.canonicalName, b)
                }

                12 -> {
                    openFragment(PersonalInfoFragment::class.java)
                }

                else -> {

                }
            }
        }
    }

    /**
     * A null class is ignored.
     */
    private fun openFragment(clazz: Class<out Fragment>?) {
        clazz ?: return
        ContentActivity.z(requireContext(), clazz.canonicalName)
    }

    private fun formatKilometers(valueInMeters: Int): String {
        // Meters to kilometres to two decimals, e.g. 1234 gives "1.23"; the fixed locale keeps a
        // dot as the separator.
        return String.format(Locale.CHINA, "%.2f", valueInMeters / 1000.0)
    }

    /**
     * Replaces the holder on the same view with the current stepGoal and the same colour pair used
     * in onViewCreated; the new holder shows no values until updateProgress is called again.
     */
    private fun rebuildStepViewHolder() {
        val context = requireContext()
        stepViewHolder = NumberViewHolder(
            binding.n.d.root,
            stepGoal,
            ContextCompat.getColor(context, ColorIds.l),
            ContextCompat.getColor(context, ColorIds.m),
            TabTitleIds.o0,
            TabTitleIds.n0
        )
    }

    /**
     * A null info changes nothing; a goal of 5000 while stepGoal is already 5000 skips the
     * rebuild.
     */
    private fun updateStepGoal(info: MiviRaUserInfo?) {
        info?.let {
            // A goal of 0 counts as unset, as at the start.
            val newGoal = it.stepOrDefault.takeIf { goal -> goal != 0 } ?: 5000
            if (stepGoal != newGoal) {
                stepGoal = newGoal
                rebuildStepViewHolder()
                // Refills the new counter from the selected day's data, or an empty StepEntity, so
                // it does not stay blank after the rebuild.
                val stepData = healthViewModel.selectedStepData.value ?: StepEntity()
                updateStepCards(stepData)
            }
        }
    }


    /**
     * Inner class so it can call the fragment's refreshCalendar when the date rolls over.
     */
    inner class DateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_DATE_CHANGED == action) {
                refreshCalendar()
            }
        }
    }

    private var dateChangeReceiver: DateChangeReceiver? = null


    @SuppressLint("NotifyDataSetChanged")
    private fun refreshCalendar() {
        // Writes the week's days into the adapter items by index, so the adapter needs at least as
        // many items as getCurrentWeek returns.
        val weekDays = CalendarUtils.getCurrentWeek()
        for (i in weekDays.indices) {
            val day = weekDays[i]
            val item = dayAdapter.items[i]
            item.date = day
        }
        val today = Calendar.getInstance()
        // Cleared to midnight so its millis can exactly equal a day item's date in the lookup
        // below.
        CalendarUtils.clearTime(today)
        healthViewModel.selectedDate.value = today
        val currentIndex = dayAdapter.items.indexOfFirst { item ->
            val day = item.date
            day?.timeInMillis == today.timeInMillis
        }
        // If today is not found, the previous selection stays, but the list is still redrawn.
        if (currentIndex >= 0 && currentIndex < dayAdapter.items.size) {
            dayAdapter.selectItem(currentIndex)
        }
        dayAdapter.notifyDataSetChanged()
    }

    private fun openColorFragment(color: Int?) {
        val fragmentTag = HealthDetailFragment::class.java.canonicalName
        val intent = Intent(context, ContentActivity::class.java).apply {
            putExtra("fragment_tag", fragmentTag)
            // The colour extra is added only when a colour is given, so the binding.m click sends
            // none.
            if (color != null) {
                putExtra("color", color)
            }
        }
        startActivity(intent)
    }


    private fun buildCardItems(cards: List<CardOrderItem>?, isDefaultOrder: Boolean): List<HealthCard> {
        // Null or empty input gives [none] in default order and an empty list otherwise.
        if (cards.isNullOrEmpty()) {
            return if (isDefaultOrder) listOf(HealthCard.none) else emptyList()
        }
        val visibleCards = cards.filter { it.isEnabled() }
        val cardsMap = HealthCard.cardsByType
        // Disabled cards are dropped; a server code missing from cardsByType maps to
        // HealthCard.none.
        val result = visibleCards.map { item ->
            cardsMap[item.serverType.code] ?: HealthCard.none
        }.toMutableList()

        // In default order none is added once at the end, e.g. [A] becomes [A, none], while [A,
        // none] stays as it is.
        if (isDefaultOrder && HealthCard.none !in result) {
            result += HealthCard.none
        }
        return result
    }

    private fun updateBloodPressureCard(entity: BloodPressureEntity?) {
        // A null entity becomes a default BloodPressureEntity, so the card is still updated.
        val data = entity ?: BloodPressureEntity()
        val index = cardAdapter.items.indexOfFirst { it.type == data.itemType }
        if (index >= 0) {
            cardAdapter.updateBloodPressure(data)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun updateBloodSugarCard(entity: BloodSugarEntity) {
        val index = cardAdapter.items.indexOfFirst { it.type == entity.itemType }
        if (index >= 0) {
            cardAdapter.updateBloodSugar(entity)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun updateStepCards(entity: StepEntity) {
        val steps = entity.steps
        val calories = entity.heatQuantity
        // Distance is truncated to whole units, e.g. 1234.9 becomes 1234, before the distance
        // counter formats it.
        val distance = entity.distance.toInt()

        caloriesViewHolder.updateProgress(calories)
        distanceViewHolder.updateProgress(distance)
        stepViewHolder.updateProgress(steps)
    }

    private fun updateWeightCard(entity: WeightEntity) {
        val index = cardAdapter.items.indexOfFirst { it.type == entity.itemType }
        if (index >= 0) {
            cardAdapter.updateWeight(entity)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onWomenHealthUpdate(data: WomenHealthData) {
        "HealthDataUpdate".loge.logi("收到实时健康数据 -- 女性健康 -- ${data.period}")
        val period = data.period
        val periodText = period.takeIf { it > 0 }?.toString() ?: ""
        // The item is built only to read its itemType for the lookup; the adapter receives the raw
        // data, and a period of 0 or less gives an empty title.
        val item = WomenHealthItem().apply {
            setTitle(periodText)
        }
        val index = cardAdapter.items.indexOfFirst { it.type == item.itemType }
        if (index >= 0) {
            cardAdapter.updateWomenHealth(data)
            cardAdapter.notifyItemChanged(index)
        }
    }

    private fun onWeightEntityUpdate(entity: WeightEntity?) {
        // A null entity is ignored.
        entity?.let {
            "HealthDataUpdate".loge.logi("收到实时健康数据 -- 体重 -- ${it.weight}")
            updateWeightCard(it)
        }
    }
}
