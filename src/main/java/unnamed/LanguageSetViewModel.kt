/*
 * Sends the watch a language-selection command and reports its progress through languageState. The
 * state starts at 0, becomes 1 when a command is sent, 2 on success and 3 on failure. syncLanguage
 * sets 1 and arms a two-second timeout message. The registered receiver cancels that timeout and
 * writes 2 or 3 from the reply's result byte. If no reply arrives, the timeout writes 2. The
 * receiver is registered at construction and removed in onCleared, together with any pending
 * messages.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.Locale
import unnamed.LanguageSetCommand as CommandFactory

class LanguageSetViewModel(application: Application) : BaseViewModel3(application) {

    val languageState = MutableLiveData(0)

    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 1) {
            TAG.log(Log.DEBUG, "未收到语言设置结果, 视为成功")
            languageState.setValue(2)
        }
        false
    }

    private val callback = object : CommandFactory() {
        override fun onResult(type: Byte, result: Byte) {
            TAG.log(Log.DEBUG, "收到语言设置结果 : $type : $result")
            handler.removeMessages(1)
            // A result byte of 0 means success, and any other value means failure.
            languageState.setValue(if (result.toInt() == 0) 2 else 3)
        }
    }

    init {
        CustomCmdDispatcher.registerReceiver(callback)
    }

    override fun onCleared() {
        super.onCleared()
        CustomCmdDispatcher.unregisterReceiver(callback)
        handler.removeCallbacksAndMessages(null)
    }

    fun syncLanguage(newLangLocale: Locale) {
        var langLocale = newLangLocale
        // The automatic choice is swapped for the current locale, so the watch is given a concrete
        // language index.
        if (LanguageUtil.isSameLocale(langLocale, LanguageUtil.autoLocale)) {
            langLocale = LanguageUtil.getCurrentLocale()
        }
        TAG.log(Log.INFO, "为手表设置语言 = $langLocale")
        val index = LanguageUtil.getLanguageIndex(langLocale)
        TAG.log(Log.INFO, "SyncLanguage index = $index")
        // A locale with no index returns here without changing the state or sending anything.
        if (index == null) return
        languageState.setValue(1)
        // Armed before sending, so a reply that comes back at once still finds it and removes it.
        HandlerHelper.sendMessageDelayed(handler, 1, 2000)
        val command = CommandFactory.createCommand(index)
        TAG.log(Log.DEBUG, "发送语言数据 : ${ByteFormatter.format(command.param.paramData)}")
        CustomCommandSender.sendCommand("同步语言设置", command)
    }


    companion object {
        private val TAG = LogFactory.tag("LanguageSet")
    }
}
