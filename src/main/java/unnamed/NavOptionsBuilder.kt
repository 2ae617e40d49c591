/*
 * Collects navigation flags, an optional pop-up target and animations into NavigationOptions.
 * popUpTo or the two setters choose the target, and build then copies the flags into the wrapped
 * builder.
 */
package unnamed

class NavOptionsBuilder {
    private val builder = NavigationOptions.Builder()
    var restoreState: Boolean = false
    var launchSingleTop: Boolean = false
    var popUpToInclusive: Boolean = false
    var popUpToSaveState: Boolean = false
    private var popUpToRoute: String? = null
    private var popUpToId: Int = -1

    /**
     * Animations go straight into the wrapped builder, so a later call overwrites earlier ones.
     */
    fun configureAnim(animBuilder: AnimOptions.() -> Unit) {
        val anim = AnimOptions().apply(animBuilder)
        builder.setEnterAnim(anim.enter).setExitAnim(anim.exit).setPopEnterAnim(anim.popEnter).setPopExitAnim(anim.popExit)
    }

    fun build(): NavigationOptions {
        builder.setRestoreState(restoreState)
        builder.setLaunchSingleTop(launchSingleTop)
        // A set route wins over the id. With neither chosen, the id -1 is passed.
        popUpToRoute?.let { builder.setPopUpToRoute(it, popUpToInclusive, popUpToSaveState) }
            ?: builder.setPopUpToId(popUpToId, popUpToInclusive, popUpToSaveState)
        return builder.build()
    }

    /**
     * The route is cleared so that the id applies. The block's values are read last because
     * setPopUpToId resets popUpToInclusive.
     */
    fun popUpTo(id: Int, popUpToBuilder: PopUpToOptions.() -> Unit) {
        setPopUpToId(id)
        setPopUpToRoute(null)
        val popUpToTo = PopUpToOptions().apply(popUpToBuilder)
        popUpToInclusive = popUpToTo.inclusive
        popUpToSaveState = popUpToTo.saveState
    }

    fun setPopUpToId(id: Int) {
        popUpToId = id
        popUpToInclusive = false
    }

    fun setPopUpToRoute(route: String?) {
        route?.also {
            // A blank route throws IllegalArgumentException; a null route clears the current route.
            require(!route.isBlank()) { "Cannot pop up to an empty route" }
            popUpToRoute = route
            popUpToInclusive = false
        } ?: run { popUpToRoute = null }
    }

}
