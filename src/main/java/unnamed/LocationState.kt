/*
 * Models the states of a location lookup; only the result state carries a Location.
 */
package unnamed

import android.location.Location

sealed class LocationState {
    object Idle : LocationState()
    object Loading : LocationState()
    data class LocationResult(val location: Location) : LocationState()
    object Unavailable : LocationState()
}
