package unnamed

import androidx.lifecycle.ViewModel

/** Holds the launcher's login check result: true when a login token is stored. */
class LauncherViewModel : ViewModel() {

    private val loginState = am2<Boolean>()

    fun getLoginState(): am2<Boolean> = loginState
}
