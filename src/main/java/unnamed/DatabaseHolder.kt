package unnamed

import com.jieli.jl_health_http.HttpClient
import com.mivira.db.HealthDatabase

/**
 * The app's one database, reached without a context: every form returns HealthDatabase's shared
 * instance, built on the application context the app start hands to HttpClient.
 */
object DatabaseHolder {
    @JvmStatic
    fun getInstance(): HealthDatabase = HealthDatabase.getInstance(HttpClient.getContext())

    @get:JvmName("instance")
    val instance: HealthDatabase get() = getInstance()

    @get:JvmName("databaseValue")
    val database: HealthDatabase get() = getInstance()

    fun database() = getInstance()

    fun getDatabase() = getInstance()
}

typealias HealthDatabase2 = DatabaseHolder
typealias WatchEngine = DatabaseHolder
