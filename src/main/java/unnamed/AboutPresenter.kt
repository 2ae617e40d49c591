/*
 * Presenter whose refresh simply asks the view model held by ViewModelPresenter to load its data.
 */
package unnamed

class AboutPresenter(aboutViewModel: AboutViewModel) : ViewModelPresenter(aboutViewModel) {
    override fun refresh() {
        getViewModel().loadData()
    }
}
