/*
 * Sealed UI states: four stateless singletons plus Error, which carries a message.
 */
package unnamed

/**
 * UI状态
 */
sealed class UiState {

    object Idle : UiState()

    object Loading : UiState()

    object Ready : UiState()

    object Done : UiState()

    data class Error(val message: String): UiState()
}
