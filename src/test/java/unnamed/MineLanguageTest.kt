package unnamed

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.jieli.jl_rcsp.impl.SimulatedWatch
import com.jieli.jl_rcsp.impl.SimulatedWatchLanguage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.util.Locale

/** The watch language (LanguageSetViewModel): the chosen locale sent to the watch as its index; the watch's answer sets the state. */
@RunWith(RobolectricTestRunner::class)
class MineLanguageTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()
    private val language = SimulatedWatchLanguage.get()
    private val store = ViewModelStore()

    @After
    fun tearDown() {
        store.clear()
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        language.reset()
        server.stopForApp()
    }

    private fun connectedViewModel(mobile: String): LanguageSetViewModel {
        server.signIn(mobile)
        watch.connect()
        await { DeviceRecordManager.getRecordProxy(watch.address) }
        val app = RuntimeEnvironment.getApplication()
        return ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[LanguageSetViewModel::class.java]
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun chosenLanguageReachesWatch() {
        val viewModel = connectedViewModel("13800000630")
        viewModel.syncLanguage(Locale.JAPANESE)
        assertEquals(1, viewModel.languageState.value)
        await { viewModel.languageState.value?.takeIf { it == 2 } }
        assertEquals(3, language.language)
    }

    @Test
    fun watchRefusingLanguageOrUnsupportedLocale() {
        val viewModel = connectedViewModel("13800000631")
        // The watch offers only its first three languages: Korean (4) is refused.
        language.setLanguageCount(3)
        viewModel.syncLanguage(Locale.KOREAN)
        await { viewModel.languageState.value?.takeIf { it == 3 } }
        assertEquals(-1, language.language)

        // A locale the watch has no index for sends nothing.
        val sent = watch.receivedCustomCommands.size
        viewModel.syncLanguage(Locale("ar"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(sent, watch.receivedCustomCommands.size)
        assertEquals(3, viewModel.languageState.value)
    }
}
