package unnamed

import androidx.core.content.ContextCompat

/**
 * Obfuscated library names the code still uses: am2 is MutableLiveData (m = postValue,
 * o = setValue), cl0 is ContextCompat; some files use MutableLiveData without its import.
 */
typealias am2<T> = androidx.lifecycle.MutableLiveData<T>
typealias MutableLiveData<T> = androidx.lifecycle.MutableLiveData<T>

fun <T> androidx.lifecycle.MutableLiveData<T>.m(value: T) = postValue(value)

fun <T> androidx.lifecycle.MutableLiveData<T>.o(value: T) = setValue(value)

typealias cl0 = ContextCompat
