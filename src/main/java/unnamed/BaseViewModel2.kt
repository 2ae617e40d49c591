package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Adds nothing to AndroidViewModel. All behaviour comes from that class.
 */
abstract class BaseViewModel2(application: Application) : AndroidViewModel(application) {




}

typealias BaseViewModel3 = BaseViewModel2
