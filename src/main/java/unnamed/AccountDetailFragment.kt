package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivira.sdk.SdkCore

/** The account's details: the mobile it is registered with. */
class AccountDetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            text = getString(R.string.account_mobile, SdkCore.instance.appDataViewModel.getUserInfo()?.mobile.orEmpty())
        }
}
