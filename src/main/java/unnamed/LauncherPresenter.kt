/*
 * Decides where the launch screen goes. checkLogin posts true to the view model's login state when
 * a token is stored; onCheckLoginDone then opens the router's map activity for a logged-in user or
 * LoginActivity otherwise, one second later, and closes the launch activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.jieli.component.utils.HandlerManager
import com.jieli.healthaide.ui.login.LoginActivity

open class LauncherPresenter(launcherViewModel: LauncherViewModel) : BasePresenter(launcherViewModel) {

    override fun prepare() {}

    override fun checkLogin() {
        // postValue delivers the value later on the main thread, so observers do not see it right
        // away.
        getViewModel().getLoginState().postValue(!LoginStateHolder.getToken().isNullOrEmpty())
    }

    override fun onCheckLoginDone(activity: Activity, loginState: Boolean) {
        // Null when no router is set or the app has no map page; in that case only an error is
        // logged and the launch activity stays open.
        var targetActivity: Class<*>? = ChartSettings.getActivityRouter()?.getMapActivity()
        if (!loginState) {
            targetActivity = LoginActivity::class.java
        }
        targetActivity?.let {
            Intent(activity, it).run {
                // After the 1000 ms delay, the activity is started and the launch activity is
                // finished.
                HandlerManager.getInstance().getMainHandler().postDelayed(
                    { startActivityAndFinish(activity, this) }, 1000
                )
            }
        } ?: logger("Debug").log(Log.ERROR, "onCheckLoginDone : homeClass is null")
    }

    private fun startActivityAndFinish(activity: Activity, intent: Intent) {
        activity.startActivity(intent)
        activity.finish()
    }

}
