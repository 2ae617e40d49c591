package unnamed

import androidx.core.content.ContextCompat

/**
 * Obfuscated library names the code still uses: am2 is MutableLiveData, cl0 is ContextCompat; some files use MutableLiveData without its import.
 */
typealias am2<T> = androidx.lifecycle.MutableLiveData<T>
typealias MutableLiveData<T> = androidx.lifecycle.MutableLiveData<T>

typealias cl0 = ContextCompat
