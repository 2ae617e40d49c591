package unnamed

import android.app.Application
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
    val card = await { cards.findViewHolderForAdapterPosition(position)?.itemView }
    return open(card)
}
