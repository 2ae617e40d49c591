package unnamed

/**
 * Adds nothing to BaseFragment. All behaviour comes from that class.
 */
abstract class BaseViewModel2 : BaseFragment() {




}
