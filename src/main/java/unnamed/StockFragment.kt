package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * The stock pages' navigation host the device page's Stock action opens in ContentActivity:
 * the watch's list, the server search, the stock's details (res/navigation/nav_stock.xml).
 */
class StockFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_stock, container, false)
}
