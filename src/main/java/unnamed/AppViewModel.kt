/*
 * A view model bound to the Application that adds nothing to BaseViewModel3.
 */
package unnamed

import android.app.Application

class AppViewModel(application: Application) : BaseViewModel3(application)
