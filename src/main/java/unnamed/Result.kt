/*
 * Sealed status type with fixed codes: Loading 1, Pending 2, Failure 3.
 */
package unnamed

sealed class Result(val code: Int) {

    object Loading : Result(1)

    object Pending : Result(2)

    data class Failure(val errCode: Int, val errMsg: String?) : Result(3)
}
