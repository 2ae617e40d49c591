package unnamed

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** Room's database builder with the app's defaults. */
object DatabaseFactory {
    @JvmStatic
    fun <T : RoomDatabase> databaseBuilder(context: Context, klass: Class<T>, name: String) = Builder(Room.databaseBuilder(context, klass, name))

    class Builder<T : RoomDatabase>(private val builder: RoomDatabase.Builder<T>) {
        // The app reads the user and weight rows on the main thread (AppDataViewModel).
        fun withDefaults(): RoomDatabase.Builder<T> = builder.allowMainThreadQueries()
    }
}
