package unnamed

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.mivira.sdk.SdkCore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helper: connects the simulated watch and makes it the health pages' watch; gives its sn. */
fun connectHealthWatch(): String {
    SimulatedWatch.get().connect()
    await { MiviRaDeviceCache.latestRecord }
    SdkCore.get().watchDataViewModel.selectRealTimeDevice(MiviRaDeviceCache.latestRecord)
    return SdkCore.get().watchDataViewModel.currentSn!!
}

/** Test helper: the health tab, opened in its own page. */
fun openHealthTab(app: Application): NewWearHealthFragment {
    ContentActivity.startFragment(app, NewWearHealthFragment::class.java.canonicalName)
    val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
    return page.supportFragmentManager.fragments.filterIsInstance<NewWearHealthFragment>().single()
}

/** Test helper: taps a view of the health tab and gives the page fragment it opens. */
inline fun <reified T> NewWearHealthFragment.open(view: View): T {
    view.performClick()
    val intent = shadowOf(requireActivity()).nextStartedActivity
    val page = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().visible().get()
    return page.supportFragmentManager.fragments.filterIsInstance<T>().single()
}

/** Test helper: taps the health tab's card of this type and gives the page fragment it opens. */
inline fun <reified T> NewWearHealthFragment.openCard(type: Int): T {
    val cards = requireView().findViewById<RecyclerView>(R.id.health_card_list)
    val adapter = cards.adapter as HealthCardAdapter
    val position = await { adapter.items.indexOfFirst { it.type == type }.takeIf { it >= 0 } }
    cards.scrollToPosition(position)
    val card = await { cards.findViewHolderForAdapterPosition(position)?.itemView }
    return open(card)
}

/** Test helper: the device page as the health tab's device card (type 0) opens it; the tab stays behind it. */
fun openDevicePage(app: Application): SelectedDeviceFragment =
    openHealthTab(app).openCard<SelectedDeviceFragment>(0).also { shadowOf(Looper.getMainLooper()).idle() }

/** Test helper: taps a cell of the device page's action grid. */
fun SelectedDeviceFragment.tapAction(action: DeviceAction) {
    val grid = requireView().findViewById<RecyclerView>(R.id.rv_selected_device_actions)
    grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    grid.layout(0, 0, 1080, 4000)
    grid.findViewHolderForAdapterPosition(action.ordinal)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Test helper: taps a cell of the device page's action grid and gives the page fragment it opens. */
inline fun <reified T> SelectedDeviceFragment.openAction(action: DeviceAction): T {
    tapAction(action)
    val page = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(requireActivity()).nextStartedActivity).setup().visible().get()
    return page.supportFragmentManager.fragments.filterIsInstance<T>().single()
}
