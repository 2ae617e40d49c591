package unnamed

/**
 * Holds one LoadState for each LoadMode. Instances are immutable, and withState returns a changed
 * copy.
 */
data class LoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState
) {
    /**
     * Convenience function for getting the [LoadState] for the given [LoadMode].
     */
    fun getState(loadType: LoadMode): LoadState {
        // There is no else branch, so adding a LoadMode value requires updating both this when and
        // the one in withState.
        return when (loadType) {
            LoadMode.APPEND -> append
            LoadMode.PREPEND -> prepend
            LoadMode.REFRESH -> refresh
        }
    }

    /**
     * Convenience function for updating the [LoadState] for the given [LoadMode]. Returns a
     * new instance of [LoadStates] with that given [LoadMode] changed to the [newState].
     */
    fun withState(loadType: LoadMode, newState: LoadState): LoadStates {
        return when (loadType) {
            LoadMode.APPEND -> copy(append = newState)
            LoadMode.PREPEND -> copy(prepend = newState)
            LoadMode.REFRESH -> copy(refresh = newState)
        }
    }

    companion object {
        /**
         * All three modes start from the same LoadState.c.b() value.
         */
        val Empty = LoadStates(
            refresh = LoadState.c.b(),
            prepend = LoadState.c.b(),
            append = LoadState.c.b()
        )
    }
}
