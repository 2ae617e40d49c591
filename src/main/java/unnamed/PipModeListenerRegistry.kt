/*
 * Lets callers subscribe to and unsubscribe from picture-in-picture mode changes, which arrive as
 * ConfigurationState.
 */
package unnamed

import androidx.core.util.Consumer as Callback2

interface PipModeListenerRegistry {
    fun addOnPictureInPictureModeChangedListener(callback: Callback2<ConfigurationState>)
    fun removeOnPictureInPictureModeChangedListener(callback: Callback2<ConfigurationState>)
}
