package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The account service page the login screen opens: the user agreement and the privacy policy.
 */
class AccountFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_page_title).setText(R.string.account_service_title)
        view.findViewById<View>(R.id.tv_page_back).setOnClickListener { activity?.finish() }
        view.findViewById<View>(R.id.tv_user_service).setOnClickListener {
            WebPage.open(requireContext(), getString(R.string.user_service), AppConfig.getAgreement().getUserServiceUrl())
        }
        view.findViewById<View>(R.id.tv_privacy_policy).setOnClickListener {
            WebPage.open(requireContext(), getString(R.string.privacy_policy), AppConfig.getAgreement().getPrivacyPolicyUrl())
        }
    }
}
