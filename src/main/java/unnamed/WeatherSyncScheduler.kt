package unnamed

/** Runs the weather push (WeatherSyncTask) through CommandDispatcher after a delay. */
object WeatherSyncScheduler {
    fun schedule(delayMillis: Int) {
        CommandDispatcher.postDelayed(WeatherSyncTask(CommandDispatcher), delayMillis.toLong())
    }
}
