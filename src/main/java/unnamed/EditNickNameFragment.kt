package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment

/** Edits the nickname passed as "nickname"; OK returns it under the same key and closes the page. */
class EditNickNameFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val edit = EditText(context).apply { setText(arguments?.getString("nickname")) }
        val ok = Button(context).apply { setText(R.string.profile_ok) }
        ok.setOnClickListener {
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("nickname", edit.text.toString()))
            requireActivity().finish()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(edit)
            addView(ok)
        }
    }
}

typealias NicknameEditFragment = EditNickNameFragment
