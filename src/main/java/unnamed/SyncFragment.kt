/*
 * Settings screen for message sync: a main switch, an extra option switch and a list of apps with
 * per-app switches. The fragment reads and writes state only through the inherited viewModel, and
 * the adapter reports app toggles through syncListener. The main switch sets the flag and enables
 * or disables the option switch and the list together. Toggling the option switch or an app can
 * turn the main switch off once nothing is selected.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

class SyncFragment : BaseSettingFragment() {
    companion object {
        const val MAX_ITEMS = 8
    }

    private lateinit var binding: FragmentSyncBinding
    private lateinit var syncAdapter: SyncAdapter

    private val syncListener = object : ValueChangeListener<MessageSyncApp> {
        override fun onValueChanged(app: MessageSyncApp, checked: Boolean) {
            val attr = app.attr
            // An entry with attr type 0 calls the same setEnabled as the option switch; other
            // entries apply the change to each of their package names, addItem when checked and
            // setPath when not.
            if (attr.type == 0) {
                viewModel.setEnabled(checked)
            } else attr.packageNames.forEach { pkg ->
                if (checked) viewModel.addItem(pkg)
                else viewModel.setPath(pkg)
            }
            updateMainSwitch()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSyncBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.topBar.titleText.setText(TabTitleIds.syncTitle)
        binding.topBar.backButton.setOnClickListener { onBackClick(it) }
        binding.mainSwitch.setOnCheckedChangeListener { button, checked -> onSwitchChanged(button, checked) }

        syncAdapter = SyncAdapter(requireContext(), syncListener)
        val recyclerView = binding.appList
        // Turns off the change animation RecyclerView plays for rebound rows; the safe cast leaves
        // other animator types untouched.
        recyclerView.itemAnimator.let { it as? SimpleItemAnimator }
            ?.supportsChangeAnimations = false
        recyclerView.adapter = syncAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        binding.optionItem.icon.setImageResource(TabIconIds.syncOptionIcon)
        binding.optionItem.label.setText(TabTitleIds.syncOptionLabel)
        binding.optionItem.switchView.setOnCheckedChangeListener { button, checked -> onSecondSwitchChanged(button, checked) }

        binding.mainSwitch.setCheckedImmediatelyNoEvent(viewModel.isSupported())
        binding.optionItem.switchView.setCheckedImmediatelyNoEvent(viewModel.isReady())
        // The list and option switch start enabled only when isSupported is true, matching the
        // main switch.
        setControlsEnabled(viewModel.isSupported())
    }

    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        viewModel.setFlag(isChecked)
        setControlsEnabled(isChecked)
    }

    private fun onSecondSwitchChanged(button: CompoundButton, checked: Boolean) {
        viewModel.setEnabled(checked)
        updateMainSwitch()
    }

    private fun updateMainSwitch() {
        val adapterState = syncAdapter.isNothingSelected()
        val layoutState = binding.optionItem.switchView.isChecked

        // The main switch is turned off only when no app is selected and the option switch is off,
        // and is never turned on here. If this changes it, its listener runs onSwitchChanged,
        // which also disables the controls.
        if (adapterState && !layoutState) {
            binding.mainSwitch.isChecked = false
        }
    }

    private fun setControlsEnabled(enabled: Boolean) {
        binding.optionItem.switchView.isEnabled = enabled
        refreshAdapter(enabled)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshAdapter(enabled: Boolean) {
        // The data is reloaded before the enabled state is applied, then every row is redrawn at
        // once.
        syncAdapter.reloadData()
        syncAdapter.setItemsEnabled(enabled)
        syncAdapter.notifyDataSetChanged()
    }


}
