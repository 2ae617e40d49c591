package com.mivira.sdk.bean.ui.action

/** The state of one step of work as screens observe it: idle, started, done with a result, or failed. */
sealed class MiviRaAction<out T> {
    object Idle : MiviRaAction<Nothing>()

    object Start : MiviRaAction<Nothing>()

    data class Success<T>(val result: T) : MiviRaAction<T>()

    data class Failure(val error: Exception) : MiviRaAction<Nothing>()
}
