/*
 * Hosts a running sport session. It reads the sport type index from its arguments, obtains
 * activity-scoped view models, places the content fragment, starts the sport and replaces back
 * navigation with a tip. One LiveData observer turns sport status changes into sounds or a failure
 * dialog. A second observer turns record request states into a read task and then a tip or closing
 * the activity.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback as OnBackCallback
import androidx.lifecycle.ViewModelProvider
import com.jieli.component.utils.HandlerManager
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.sport.jieli.RequestRecordState
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy
import com.mivira.sdk.sport.SportsViewModel

class RunningParentFragment : BaseFragment() {

    lateinit var mViewModel: SportsViewModel
    lateinit var mSoundViewModel: SoundViewModel
    lateinit var sportType : SportType
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.layoutRunningParent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        // Falls back to 1 when there are no arguments or the key is absent.
        val typeIndex = args?.getInt("RUNNING_TYPE", 1) ?: 1
        sportType = SportTypeRegistry.getByIndex(typeIndex)
        // Scoped to the activity, so fragments of the same activity share this view model. The
        // factory's type index only takes effect when the instance is first created.
        mViewModel = ViewModelProvider(
            requireActivity(),
            SportsViewModel.ViewModelFactory(requireActivity().application, typeIndex)
        ).get(SportsViewModel::class.java)
        mSoundViewModel = ViewModelProvider(requireActivity()).get(SoundViewModel::class.java)
        val bean = mViewModel.getSport()
        SportUtils.tag
            .log(Log.DEBUG, "RunningParent sport = " + getString(SportTypeRegistry.getByIndex(bean.getType()).nameRes) + ", $bean")
        // The same arguments are forwarded, so the content fragment sees the same RUNNING_TYPE.
        replaceFragment(IdRes.fragmentContainer, RunningContentFragment::class.java.canonicalName, arguments)
        mViewModel.start()
        // The callback is enabled and tied to the view lifecycle, so every back press only shows a
        // tip while the view exists.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackCallback(true) {
                override fun handleOnBackPressed() {
                    ToastHelper.show(requireContext(), ResourceIds.backPressedTip)
                }
            }
        )
        mViewModel.getSportInfoLiveData().observe(viewLifecycleOwner) { sportInfo: SportsInfoProxy? ->
            sportInfo ?: return@observe
            // Statuses 0 to 3 play the sound with the same index, 4 means failure, and any other
            // status is ignored.
            when (sportInfo.getStatus()) {
                0 -> mSoundViewModel.playSound(0)
                1 -> mSoundViewModel.playSound(1)
                2 -> mSoundViewModel.playSound(2)
                3 -> mSoundViewModel.playSound(3)
                4 -> {
                    SportUtils.tag
                        .log(Log.ERROR, "运动失败，关闭运动页面--> $sportInfo")
                    JL_Log.e("dev", "运动失败，关闭运动页面-->")
                    // Error types 1 and 2 map to fixed messages, and type 3 adds the "code" extra
                    // (0 when the extra is missing). A null error or any other type leaves the
                    // message empty, but the dialog is still shown.
                    val err = sportInfo.getErrorInfo()
                    var str = ""
                    if (err != null) {
                        if (err.getType() == 1) {
                            str = getString(ResourceIds.sportFailedTypeOne)
                        } else if (err.getType() == 2) {
                            str = getString(ResourceIds.sportFailedTypeTwo)
                        } else if (err.getType() == 3) {
                            val code = err.getExtras()?.getInt("code") ?: 0
                            str = getString(ResourceIds.sportFailedWithCode, code)
                        }
                    }
                    SportDialogHelper.showStartSportFailed(activity, str, true)
                }
            }
        }
        mViewModel.getRequestRecordLiveData().observe(viewLifecycleOwner) { state: RequestRecordState? ->
            if (state == null) return@observe
            // Every handled state requests a read task first. State 4 only shows a too-short tip,
            // state 2 closes the activity after 1 second, state 3 closes it at once, and other
            // states do nothing.
            when (state.getStatus()) {
                4 -> {
                    DeviceFragmentHelper.requestReadTask()
                    SportDialogHelper.showSportTooShortTip(getActivity())
                }
                2 -> {
                    DeviceFragmentHelper.requestReadTask()
                    HandlerManager.getInstance().getMainHandler().postDelayed(
                        FinishActivityRunnable(this@RunningParentFragment),
                        1000L
                    )
                }
                3 -> {
                    DeviceFragmentHelper.requestReadTask()
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Finishes the host activity later; if the fragment is detached by then, activity is null and
     * nothing happens.
     */
    private class FinishActivityRunnable(private val fragment: RunningParentFragment) : Runnable {
        override fun run() {
            fragment.activity?.finish()
        }
    }
}
