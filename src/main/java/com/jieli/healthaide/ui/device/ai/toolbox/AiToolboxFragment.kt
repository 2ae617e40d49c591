/*
 * Shows a titled screen holding a list of shortcut entries, and picking an entry opens another
 * screen inside a content activity. The view binding is inflated in onCreateView and must exist
 * before onViewCreated sets up the title bar, the back button and the list. The adapter receives
 * the fragment's single select listener, which turns a chosen entry into the launch of a content
 * activity named by a fragment class. Back finishes the hosting activity instead of popping a
 * fragment back stack.
 */
package com.jieli.healthaide.ui.device.ai.toolbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.healthaide.ui.ContentActivity
import unnamed.AiToolboxBinding
import unnamed.HealthAiFragment
import unnamed.RecyclerViewUtils
import unnamed.ResourceIds
import unnamed.ShortcutAdapter
import unnamed.ShortcutType
import unnamed.ValueCallback
import unnamed.setup

class AiToolboxFragment : Fragment() {
    private lateinit var binding: AiToolboxBinding
    private lateinit var toolboxAdapter: ShortcutAdapter

    /**
     * Created once per fragment instance and passed to the adapter in onViewCreated, so every
     * selection in the list is routed through the inner class below.
     */
    private val toolSelectListener: ValueCallback<ShortcutType> = ToolSelectListener()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AiToolboxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleBar.titleText.setText(ResourceIds.ai_toolbox_title)
        binding.titleBar.backButton.setOnClickListener { closeHost() }
        RecyclerViewUtils.setup(recyclerView = binding.toolboxList)

        // requireContext would throw if the fragment were detached, but by onViewCreated it is
        // attached.
        toolboxAdapter = ShortcutAdapter(activity = requireContext(), selectListener = toolSelectListener)
        binding.toolboxList.also {
            it.adapter = toolboxAdapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    private fun closeHost() {
        // Finishes the whole hosting activity, and does nothing when the fragment is detached and
        // activity is null.
        activity?.finish()
    }

    inner class ToolSelectListener : ValueCallback<ShortcutType> {
        override fun accept(entry: ShortcutType?) {
            // Null selections are ignored, and only the Health entry leads to navigation here.
            if (entry == null) return
            when (entry) {
                ShortcutType.Health -> {
                    // Passes the fragment's canonical class name so that the content activity
                    // knows which screen to show.
                    ContentActivity.startContentActivity(requireContext(), HealthAiFragment::class.java.canonicalName)
                }
            }
        }
    }
}
