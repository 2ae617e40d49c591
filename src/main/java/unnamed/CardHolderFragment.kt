package unnamed

import android.os.Bundle
import android.view.View

/** The device page's Wallet action opens the wallet list under this name. */
typealias RecordListFragment = WalletFragment

/** The device page's Card holder action: the wallet list over the card QR codes. */
class CardHolderFragment : WalletFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.titleTv.setText(StringRes.cardHolderTitle)
        binding.recyclerView.adapter = AppListAdapter(requireContext(), CardRepository.queryAll(), clickListener)
    }
}
