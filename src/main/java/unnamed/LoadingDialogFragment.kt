/*
 * A loading dialog fragment with a blurred background that keeps its own showing flag, so repeated
 * show calls add it only once. show sets the flag before committing, and onDismiss clears it so
 * the same instance can be shown again.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class LoadingDialogFragment(val cancelable: Boolean = false) : DialogFragment() {

    private var showing = false
    val isShow get() = showing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the constructor flag; with the default false, neither back nor an outside touch
        // dismisses the dialog.
        setCancelable(cancelable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loading_dialog, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.also {
            it.window?.apply {
                setBackgroundDrawable(
                    DrawableHelper.loadDrawable(
                        resources,
                        R.drawable.loading_bg_blur,
                        activity?.theme
                    )
                )
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (showing) return
        showing = true
        // Appending hashCode keeps the tags of separate instances apart; a null tag becomes the
        // text null, as in null1234.
        val newTag = tag + hashCode()
        val prev = manager.findFragmentByTag(newTag)
        val transaction = manager.beginTransaction()
        if (prev != null) {
            transaction.show(prev)
        } else {
            transaction.add(this, newTag)
        }
        // commit is asynchronous, so the fragment is attached later, but the flag already blocks a
        // second show in the meantime.
        transaction.commit()
    }


}

typealias LoadingDialog = LoadingDialogFragment
