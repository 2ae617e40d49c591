package unnamed

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

/** Obfuscated library names the code still uses: am2 is MutableLiveData (m = postValue, o = setValue), cl0 is ContextCompat. */
typealias am2<T> = MutableLiveData<T>

fun <T> MutableLiveData<T>.m(value: T) = postValue(value)

fun <T> MutableLiveData<T>.o(value: T) = setValue(value)

typealias cl0 = ContextCompat
