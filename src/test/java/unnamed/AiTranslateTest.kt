package unnamed

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.jieli.healthaide.ui.device.ai.translate.TranslateActivity
import com.jieli.healthaide.ui.device.ai.translate.LanguageMenuSelectListener
import com.jieli.healthaide.ui.device.ai.translate.TranslateAiFragment
import com.jieli.healthaide.ui.device.ai.translate.TranslateViewModel
import com.jieli.healthaide.ui.device.ai.translate.targetSelectHandler
import com.jieli.jl_rcsp.impl.SimulatedWatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AiServer
import server.BackendServer

/** Translate, as the device page's TranslateAI action opens it: the target picked, the streamed translation, the watch told. */
@RunWith(RobolectricTestRunner::class)
class AiTranslateTest {
    private val server = BackendServer().start().useForApp()
    private val watch = SimulatedWatch.get()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        watch.disconnect()
        shadowOf(Looper.getMainLooper()).idle()
        server.stopForApp()
    }

    @Test
    fun pickedTargetLanguageTranslatesTypedText() {
        server.signIn("13800000220")
        watch.connect()
        await { DeviceRecordManager.getRecordProxy(watch.address) }
        val from = watch.receivedCustomCommands.size

        val activity = Robolectric.buildActivity(TranslateActivity::class.java, Intent(app, TranslateActivity::class.java)).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<TranslateAiFragment>().single()
        // The page's open went to the watch.
        awaitRunning { watch.receivedCustomCommands.drop(from).firstOrNull { it.isEmpty() } }

        // Target language: the third in the target menu, Japanese, picked as the menu hands a pick to
        // the page (DialogX's menu itself cannot show under the KongzueStyle stand-in: it has no bottom-dialog resources).
        val targets = page.LanguageOption(R.string.target_language_title, R.string.target_language_message, TranslateViewModel.targetLanguages, targetSelectHandler)
        LanguageMenuSelectListener(LanguageSide.Target, targets, page).onOneItemSelect(null, "Japanese", 2, true)
        val language = awaitRunning {
            watch.receivedCustomCommands.drop(from).firstOrNull { it.size > 2 && it[2] == 0x07.toByte() }
        }
        assertEquals("ja", String(language, 4, language.size - 4))
        assertEquals(app.getString(R.string.language_japanese), activity.findViewById<android.widget.TextView>(R.id.translate_target_language).text.toString())

        activity.findViewById<EditText>(R.id.translate_input_edit).setText("Good morning")
        activity.findViewById<View>(R.id.translate_send).performClick()
        assertEquals("[ja] Good morning ", awaitRunning { page.lastReply() }.content)
        assertEquals(listOf("translate" to "Good morning"), AiServer.of(server).asked)
    }
}
