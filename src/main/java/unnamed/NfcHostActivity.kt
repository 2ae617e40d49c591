package unnamed

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.device.nfc.fragment.NfcSimulationFragment

/**
 * The door-card simulation's host: shows NfcSimulationFragment, reads the card the phone is held to
 * (NFC foreground dispatch while detecting) and hands it to NfcSimulationViewModel; back is ignored
 * while the fragment locks it.
 */
class NfcHostActivity : BaseActivity() {
    private var backLocked = false
    private val viewModel by lazy { ViewModelProvider(this)[NfcSimulationViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfc_host)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.nfc_host_container, NfcSimulationFragment()).commitNow()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!backLocked) finish()
            }
        })
    }

    fun setBackLocked(locked: Boolean) {
        backLocked = locked
    }

    /** Detection started: cards held to the phone come to this activity. */
    fun onDetectStarted() {
        val adapter = NfcAdapter.getDefaultAdapter(this) ?: return
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE), null, null)
    }

    fun stopNfcFlow() {
        NfcAdapter.getDefaultAdapter(this)?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val tag = IntentCompat.getParcelableExtra(intent, NfcAdapter.EXTRA_TAG, Tag::class.java) ?: return
        viewModel.onCardRead(tag)
    }
}
