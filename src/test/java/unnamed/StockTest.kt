package unnamed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.jieli.healthaide.ui.ContentActivity
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchFeatures
import com.mivira.fit.databinding.StockInfoBinding
import com.mivira.fit.databinding.StockListBinding
import com.mivira.fit.stock.StockInfoFragment
import com.mivira.fit.stock.StockListOnServerFragment
import com.mivira.fit.stock.StockListOnWatchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.StockQuotes

/** The device page's Stock action: the watch's list, remove, search the stock service, add (at most 5). */
@RunWith(RobolectricTestRunner::class)
class StockTest {
    private val server = BackendServer().start().useForApp()
    private val quotes = StockQuotes().start().useForApp()
    private val app = RuntimeEnvironment.getApplication()
    private val watch = SimulatedWatch.get()
    private val features = SimulatedWatchFeatures.get()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        quotes.put("sh600000", "Pudong Bank", 10.5, 10.0)
        quotes.put("sh600001", "Handan Steel", 4.0, 4.2)
    }

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        features.reset()
        quotes.stopForApp()
        server.stopForApp()
    }

    /** Signs in, connects the watch that shows these codes, and opens the stock host as the device page does. */
    private fun openStocks(mobile: String, vararg onWatch: String) {
        server.signIn(mobile)
        for (code in onWatch) features.putStock(code, code, "1", "0", "0")
        watch.connect()
        await { DeviceRecordManager.getRecordProxy(watch.address) }
        features.reportStocks()
        await { SdkCoreList()?.takeIf { it.size == onWatch.size } }
        ContentActivity.startContentActivity(app, StockFragment::class.java.canonicalName)
        activity = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get() as FragmentActivity
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun SdkCoreList() = com.mivira.sdk.SdkCore.instance.stockViewModel.watchStockList.value

    private inline fun <reified T : Fragment> page(): T = await {
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
            .childFragmentManager.fragments.lastOrNull() as? T
    }

    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun search(code: String): List<View> {
        val server = StockListBinding.bind(page<StockListOnServerFragment>().requireView())
        server.etKeyword.setText(code)
        server.btnSearch.performClick()
        return await { server.rvStock.rows().takeIf { server.tvEmpty.visibility == View.GONE } }
    }

    @Test
    fun watchListRemoveSearchAndAdd() {
        openStocks("13800000400", "sh600001")
        val watchPage = page<StockListOnWatchFragment>()
        val list = watchPage.requireView().findViewById<RecyclerView>(R.id.stock_watch_list)
        val row = list.rows().single()
        assertEquals("Handan Steel", row.text(R.id.tv_stock_name))
        assertEquals("-0.20", row.text(R.id.stock_item_change))

        row.findViewById<View>(R.id.remove_button).performClick()
        await { features.stocks.takeIf { it.isEmpty() } }
        assertEquals(0, list.rows().size)

        watchPage.requireView().findViewById<View>(R.id.stock_add_button).performClick()
        search("600000").single().performClick()
        val info = StockInfoBinding.bind(page<StockInfoFragment>().requireView())
        assertEquals("Pudong Bank", info.tvStockName.text.toString())
        assertEquals("0.50", info.tvStockPrice.text.toString())
        assertEquals("5.00", info.tvStockRate.text.toString())
        info.btnAdd.performClick()

        val added = await { features.stocks.singleOrNull() }
        assertEquals(listOf("sh600000", "Pudong Bank", "10.50", "0.50", "5.00"), listOf(added.code, added.name, added.price, added.change, added.rate))
        val back = page<StockListOnWatchFragment>()
        assertEquals("sh600000", back.requireView().findViewById<RecyclerView>(R.id.stock_watch_list).rows().single().text(R.id.tv_stock_code))
        assertEquals(listOf("YOUR_STOCK_API_KEY"), quotes.keys.distinct())
    }

    @Test
    fun searchThatFindsNothingShowsTheEmptyHint() {
        openStocks("13800000401")
        page<StockListOnWatchFragment>().requireView().findViewById<View>(R.id.stock_add_button).performClick()
        val server = StockListBinding.bind(page<StockListOnServerFragment>().requireView())
        server.etKeyword.setText("999999")
        server.btnSearch.performClick()
        await { quotes.keys.size.takeIf { it == 2 } }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, server.tvEmpty.visibility)
        assertEquals(0, server.rvStock.rows().size)
    }

    @Test
    fun sixthStockIsRefused() {
        openStocks("13800000402", "sz1", "sz2", "sz3", "sz4", "sz5")
        page<StockListOnWatchFragment>().requireView().findViewById<View>(R.id.stock_add_button).performClick()
        search("600000").single().performClick()
        StockInfoBinding.bind(page<StockInfoFragment>().requireView()).btnAdd.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.stock_add_failed, 5), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("sz1", "sz2", "sz3", "sz4", "sz5"), features.stocks.map { it.code })
        page<StockInfoFragment>()
    }
}
