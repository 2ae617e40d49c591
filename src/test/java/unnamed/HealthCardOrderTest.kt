package unnamed

import android.os.Looper
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** The health tab's card editor: a changed order and a hidden card show on the tab and are kept for that watch. */
@RunWith(RobolectricTestRunner::class)
class HealthCardOrderTest {
    private val server = BackendServer().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    private fun NewWearHealthFragment.cardTypes(): List<Int> {
        val adapter = requireView().findViewById<RecyclerView>(R.id.health_card_list).adapter as HealthCardAdapter
        return adapter.items.map { it.type }
    }

    @Test
    fun editedOrderShowsOnTheTabAndIsKeptForTheWatch() {
        server.signIn("13800001120")
        // The tab loads the cards of a watch as it connects.
        val tab = openHealthTab(app)
        connectHealthWatch()
        val defaults = listOf(2, 3, 8, 7, 6, 4, 12, 0)
        await { tab.cardTypes().takeIf { it == defaults } }

        val editor = tab.open<DetailPageFragment>(tab.requireView().findViewById(R.id.health_edit_cards))
        val list = editor.requireView().findViewById<RecyclerView>(R.id.card_editor_list)
        val adapter = list.adapter as DetailPageFragment.CardEditorAdapter
        // Sleep dragged above heart rate; weight unchecked.
        adapter.draggableModule.onItemDragMoving(list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<CheckBox>(R.id.card_editor_check).performClick()
        editor.requireView().findViewById<android.view.View>(R.id.card_editor_done).performClick()
        val edited = listOf(3, 2, 8, 7, 6, 12, 0)
        await { tab.cardTypes().takeIf { it == edited } }

        // Kept for this watch: another watch's cards are in the default order; this watch's come back as it connects again.
        HealthApplication.getAppViewModel().healthCardViewModel.loadCards("OTHER")
        await { tab.cardTypes().takeIf { it == defaults } }
        SimulatedWatch.get().disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        connectHealthWatch()
        await { tab.cardTypes().takeIf { it == edited } }
    }
}
