package unnamed

import android.app.Activity

/**
 * The launcher's steps: prepare, check the login, then act on the result the view model delivers.
 */
abstract class BasePresenter(private val viewModel: LauncherViewModel) {

    abstract fun prepare()

    abstract fun checkLogin()

    abstract fun onCheckLoginDone(activity: Activity, loginState: Boolean)

    fun getViewModel(): LauncherViewModel = viewModel

    fun logger(tag: String): Logger = Logger.tag(tag)
}
