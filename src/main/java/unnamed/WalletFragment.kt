/*
 * Lists the stored records and opens the photo picker for the entry the user taps.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jieli.healthaide.ui.ContentActivity

open class WalletFragment : BaseFragment() {
    lateinit var binding: RecordListBinding
    /**
     * AppListAdapter calls this with the chosen ThirdAppQrCode. A null entry is ignored; otherwise
     * its type and index bytes go to PhotoPickFragment under key_type and key_index.
     */
    val clickListener = object : ValueCallback<ThirdAppQrCode> {
        override fun accept(data: ThirdAppQrCode?) {
            if (data == null) return

            val bundle = Bundle().apply {
                putByte("key_type", data.type)
                putByte("key_index", data.index)
            }

            ContentActivity.startContentActivity(
                requireContext(),
                PhotoPickFragment::class.java.canonicalName,
                bundle
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecordListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.run {
            titleTv.setText(StringRes.walletTitle)
            // Back goes through the activity's back dispatcher, so registered back callbacks still
            // run.
            backBtn.setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            // The records are fetched once, when the view is created. This class does not reload
            // the list afterwards.
            adapter = AppListAdapter(requireContext(), RecordRepository.getRecords(), clickListener)
        }
    }
}
