package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * One page of the sport tab: the sport type at "key_sport_index", shown by its name. The full start
 * page (StartSportFragment, same argument) is not in the build yet.
 */
class ProjectFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(SportTypeRegistry.types[requireArguments().getInt("key_sport_index")].nameRes)
        }

    companion object {
        /** project is the build's name ("project_707"); the page does not read it. */
        fun newInstance(index: Int, project: String) = ProjectFragment().apply {
            arguments = Bundle().apply { putInt("key_sport_index", index) }
        }
    }
}
