/*
 * Hosts the health settings screen. It shares an activity-scoped view model and routes back
 * presses to an inner navigation container first. On creation it starts the health setting,
 * sedentary reminder and drink water reminder queries. It closes the hosting activity once the app
 * connection reports Disconnect.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.connect.AppConnectionData

class HealthFragment : BaseFragment() {
    private lateinit var binding: FragmentHealthBinding
    private lateinit var viewModel: com.jieli.healthaide.ui.device.health.b

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentHealthBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProvider(requireActivity())[com.jieli.healthaide.ui.device.health.b::class.java]

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Let the activity handle back once the inner navigation has nothing to pop
                    if (!ViewNavigation.findNavController(binding.containerLayout).navigateUp()) {
                        // Disabling this callback before re-dispatching stops the back press from
                        // landing here again and looping.
                        isEnabled = false
                        activity?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            })

        viewModel.connectionLiveData.observe(viewLifecycleOwner) { handleConnectionState(it) }

        viewModel.requestHealthSettingInfo(256)
        viewModel.querySedentaryReminder()
        viewModel.queryDrinkWaterReminder()
    }

    private fun handleConnectionState(it: AppConnectionData?) {
        // A null state is ignored, and of the others only Disconnect finishes the hosting
        // activity.
        if (it == null) return
        if (it.appConnection == ConnectState.Disconnect) {
            activity?.finish()
        }
    }

}
