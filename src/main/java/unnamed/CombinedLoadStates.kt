/*
 * Holds the refresh, prepend and append load states with the source's and the optional mediator's
 * states, and gives them value semantics: two instances are equal and hash alike when all five
 * properties match.
 */
package unnamed

/**
 * Load states for refresh, prepend and append, together with the source's and the
 * optional mediator's load states.
 */
class CombinedLoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState,
    val source: LoadStates,
    val mediator: LoadStates?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match rather than an is-check, so an instance of a subclass never equals
        // an instance of this class.
        if (javaClass != other?.javaClass) return false

        other as CombinedLoadStates

        if (refresh != other.refresh) return false
        if (prepend != other.prepend) return false
        if (append != other.append) return false
        if (source != other.source) return false
        if (mediator != other.mediator) return false

        return true
    }

    override fun hashCode(): Int {
        var result = refresh.hashCode()
        result = 31 * result + prepend.hashCode()
        result = 31 * result + append.hashCode()
        result = 31 * result + source.hashCode()
        // A null mediator adds 0, so two instances with null mediators still hash alike, as
        // equality requires.
        result = 31 * result + (mediator?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CombinedLoadStates(refresh=$refresh, prepend=$prepend, append=$append, " +
            "source=$source, mediator=$mediator)"
    }
}
