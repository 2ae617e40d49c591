package unnamed

/** androidx MutableLiveData under the names the code uses; m sets the value (main thread). */
typealias am2<T> = androidx.lifecycle.MutableLiveData<T>
typealias MutableLiveData<T> = androidx.lifecycle.MutableLiveData<T>

fun <T> androidx.lifecycle.MutableLiveData<T>.m(value: T) = setValue(value)
