package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The Mine tab's Usage guide page: the server's guide list (UsageGuidelineViewModel); a guide opens its web page. */
class UsageGuidelineFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_usage_guideline, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.shell_menu_usage_guideline)
        view.findViewById<View>(R.id.btn_title_back).setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        val adapter = UsageGuidelineAdapter(requireContext()) { guide ->
            WebViewActivity.start(requireContext(), guide?.title, guide?.h5Url)
        }
        view.findViewById<RecyclerView>(R.id.rv_usage_guideline).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        val viewModel = ViewModelProvider(this)[UsageGuidelineViewModel::class.java]
        viewModel.guidelines.observe(viewLifecycleOwner) { adapter.setGuidelines(it) }
        viewModel.queryGuideList()
    }
}
