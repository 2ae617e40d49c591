package unnamed

import androidx.lifecycle.ViewModel

/** Holds the launcher's login check result: true when a login token is stored. */
class LauncherViewModel : ViewModel() {

    private val loginState = MutableLiveData<Boolean>()

    fun getLoginState(): MutableLiveData<Boolean> = loginState
}
