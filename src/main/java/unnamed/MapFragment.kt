package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The map navigation page the device page opens (DeviceAction.MapNavigation): a navigation host
 * whose graph leads from GaodeNavCoordinateFragment (places and route) to GaodeNavExecuteFragment.
 */
class MapFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_map, container, false)
}
