package unnamed

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.mivira.sdk.SdkCore

/** The app-wide health view model; the sport tab refreshes it when its view is created. */
class HealthAppViewModel(application: Application) : AndroidViewModel(application) {

    /** Reads the sport totals of the watch in use from the server again. */
    fun refresh() = SdkCore.getInstance().watchDataViewModel.querySportTotalForCurrent()
}
