package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.jieli.component.utils.PreferencesHelper
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The order of the health home's cards for the watch in use, saved per serial number. Until a
 * watch connects, the order kept under an empty serial number is shown.
 */
class HealthCardViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = PreferencesHelper.getSharedPreferences(application)

    private var currentSn = ""

    val cardOrders = MutableLiveData<CardOrderStore>()

    fun initialize() = loadCards("")

    fun loadCards(sn: String) {
        currentSn = sn
        cardOrders.postValue(CardOrderStore(prefs, sn))
    }

    /** A removed watch's saved order is dropped; if its cards are shown, they go back to the default order. */
    fun onDeviceRemoved(record: MiviRaDeviceRecord) {
        val sn = record.device?.sn ?: return
        CardOrderStore(prefs, sn).clearOrder()
        if (sn == currentSn) loadCards(sn)
    }
}
