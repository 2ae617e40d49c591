package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.map

/** LiveData views of other LiveData. */
object LiveDataMapper {
    /** The source's values, as a LiveData of the nullable type. */
    fun <T> asLiveData(source: LiveData<out T>): LiveData<T> = source.map { it }

    fun <T, R> map(source: LiveData<T>, transform: (T) -> R): LiveData<R> = source.map(transform)
}
