package unnamed

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** await, with the main looper's clock running (the AI waits after a voice ends and between questions). */
fun <T> awaitRunning(get: () -> T?): T = await {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    get()
}

/** The AI's answer row once it is done (Idle) or failed. */
fun DialogueFragment.lastReply(): DialogueContent? =
    dialogueAdapter.items.lastOrNull { it.dialogueUser == Sender.Other }?.takeIf { it.state == TaskResult.Idle || it.state is TaskResult.Failure }

/** The AI hub as the home shell's AI entry opens it, after a login. */
fun openAiHub(server: server.BackendServer, mobile: String): com.ui.newwear.page.ai.AiRepoActivity {
    server.useForApp().signIn(mobile)
    val home = com.mivira.fit.StartApp.startToFirstScreen(server) as com.ui.newwear.cn.page.home.NewWearCnHomeActivity
    home.binding.aiRepoEntry.performClick()
    return org.robolectric.Robolectric.buildActivity(com.ui.newwear.page.ai.AiRepoActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
}
