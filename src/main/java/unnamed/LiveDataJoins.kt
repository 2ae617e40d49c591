package unnamed

/** Some files in this package use MutableLiveData without its import. */
typealias MutableLiveData<T> = androidx.lifecycle.MutableLiveData<T>
