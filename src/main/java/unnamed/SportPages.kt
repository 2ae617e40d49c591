package unnamed

import android.app.Dialog
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.sport.SportsViewModel
import java.util.Locale

/** The live panel's views: distance and its unit, speed, kcal, time. */
class RunningInfoViews(
    val distance: TextView,
    val distanceUnit: TextView,
    val speed: TextView,
    val kcal: TextView,
    val time: TextView
)

/** A page of the live session; its viewModel is the activity's SportsViewModel. */
abstract class BaseRunningFragment : BaseFragment() {
    lateinit var viewModel: SportsViewModel

    /** Shows each reading: km with two decimals, km/h from distance and time, kcal, h:mm:ss. */
    class RunningDataObserver(private val views: RunningInfoViews) : Observer<RunningRealData> {
        override fun onChanged(value: RunningRealData) {
            val context = views.distance.context
            views.distance.text = String.format(Locale.US, "%.2f", value.distance / 1000.0)
            views.distanceUnit.setText(R.string.running_km)
            val speed = if (value.duration > 0) value.distance * 3.6 / value.duration else 0.0
            views.speed.text = context.getString(R.string.running_speed, speed)
            views.kcal.text = context.getString(R.string.running_kcal, value.calories.toInt())
            val d = value.duration
            views.time.text = String.format(Locale.US, "%d:%02d:%02d", d / 3600, d / 60 % 60, d % 60)
        }
    }
}

/**
 * The live session's page under RunningParentFragment: the panel (RunningInfoFragment) and the
 * pause, resume and stop buttons; the "more" page opens in its target container.
 */
class RunningContentFragment : BaseRunningFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_running_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity(), SportsViewModel.ViewModelFactory(requireActivity().application, 0))
            .get(SportsViewModel::class.java)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.running_content_info, RunningInfoFragment()).commitNow()
        }
        val pause = view.findViewById<View>(R.id.running_pause)
        val resume = view.findViewById<View>(R.id.running_resume)
        pause.setOnClickListener { viewModel.pause() }
        resume.setOnClickListener { viewModel.resume() }
        view.findViewById<View>(R.id.running_stop).setOnClickListener { viewModel.stop() }
        viewModel.getSportInfoLiveData().observe(viewLifecycleOwner) { info ->
            pause.visibility = if (info.status == 2) View.GONE else View.VISIBLE
            resume.visibility = if (info.status == 2) View.VISIBLE else View.GONE
        }
    }
}

/** The page RunningInfoFragment's "more" opens; nothing in the tree says what it shows. */
class ICalendarFragment : Fragment()

/** The tip that a finished sport was too short to keep; confirming tells the listener. */
class SportTooShortDialog : DialogFragment() {
    interface Listener {
        fun onConfirm()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun isShow() = dialog?.isShowing == true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.sport_too_short)
            .setPositiveButton(R.string.button_confirm) { _, _ -> listener?.onConfirm() }
            .create()
}

/** The session's sounds: a tone for each status the watch reports (0 stop, 1 start, 2 pause, 3 resume). */
class SoundViewModel : ViewModel() {
    private val tones by lazy { ToneGenerator(AudioManager.STREAM_MUSIC, 80) }

    fun playSound(status: Int) {
        tones.startTone(TONES[status], 200)
    }

    override fun onCleared() {
        tones.release()
    }

    companion object {
        private val TONES = intArrayOf(
            ToneGenerator.TONE_PROP_NACK, ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_BEEP2
        )
    }
}

/** Puts a page into a container of this page (the sport pages' form). */
fun BaseFragment.replaceFragment(containerId: Int, fragmentName: String?, args: Bundle?) {
    val fragment = childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, fragmentName!!)
    fragment.arguments = args
    childFragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

fun BaseFragment.openPage(containerId: Int, fragmentName: String?, args: Bundle?) = replaceFragment(containerId, fragmentName, args)
