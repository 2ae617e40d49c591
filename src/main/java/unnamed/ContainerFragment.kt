/*
 * Hosts a nested container layout and takes over the system back button for it. A back press first
 * pops the back stack bound to containerLayout. When nothing is left to pop, the callback disables
 * itself and finishes the activity.
 */
package unnamed

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

class ContainerFragment : Fragment() {
    private lateinit var binding: ContainerBinding
    /**
     * activityViewModels makes this instance shared with the host activity; here it is only
     * logged.
     */
    private val viewModel: ScheduleListViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("Ashwood", "Container ViewModel = $viewModel")
        val dispatcher = activity?.onBackPressedDispatcher
        val owner = viewLifecycleOwner
        // Binding the callback to viewLifecycleOwner removes it when the view is destroyed, so it
        // never touches a stale binding.
        dispatcher?.addCallback(owner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val manager = binding.containerLayout.bindingOf()
                // 无法再回退时关闭页面
                if (!manager.popBackStack()) {
                    // Disabling the callback before finishing lets any further back press fall
                    // through to the dispatcher's other handlers.
                    isEnabled = false
                    activity?.finish()
                }
            }
        })
    }
}
