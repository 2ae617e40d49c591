package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mivira.sdk.bean.ui.mine.QuestionAdvice

/** Feedback page: a description and an optional contact, sent through FeedbackViewModel. */
class FeedbackFragment : Fragment() {

    private lateinit var binding: FragmentFeedbackBinding

    private lateinit var viewModel: FeedbackViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        binding.titleText.setText(R.string.feedback_title)
        binding.backButton.setOnClickListener { activity?.finish() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(FeedbackViewModel::class.java)
        // The page has no type choice: everything goes in as "other".
        binding.submitButton.setOnClickListener {
            viewModel.feedback(QuestionAdvice.FEEDBACK_TYPE_OTHER, binding.contentEdit.text.toString(),
                binding.contactEdit.text.toString(), null)
        }
        viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
            // The button stays off while a submission is on its way.
            binding.submitButton.isEnabled = status != FeedbackStatus.Start
            when (status) {
                FeedbackStatus.Success -> { ToastHelper.showToast(context, R.string.feedback_success); activity?.finish() }
                FeedbackStatus.Failure -> ToastHelper.showToast(context, R.string.feedback_failure)
                else -> {}
            }
        }
    }
}
