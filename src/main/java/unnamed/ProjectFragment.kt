package unnamed

import android.os.Bundle

/** One page of the sport tab: the start page (StartSportFragment) of the sport type at "key_sport_index". */
class ProjectFragment : StartSportFragment() {
    companion object {
        /** project is the build's name ("project_707"); the page does not read it. */
        fun newInstance(index: Int, project: String) = ProjectFragment().apply {
            arguments = Bundle().apply { putInt("key_sport_index", index) }
        }
    }
}
