package unnamed

/** WeatherSyncTask's forms of MiviRaLocationManager's members. */
val MiviRaLocationManager.logger: Logger get() = tag

fun MiviRaLocationManager.requestLocationWithCallback(callback: (LocationState) -> Unit) =
    requestLocationWithCallback(object : MiviRaLocationManager.LocationCallback {
        override fun onResult(state: LocationState) = callback(state)
    })

/** Stops the location source after a weather push; MiviRaLocationManager's lookups are one-shot, so nothing runs on. */
fun AppUiConfig.stop() {}

fun CoroutineScopeFactory.cancel(scope: kotlinx.coroutines.CoroutineScope) = scope.coroutineContext[kotlinx.coroutines.Job]?.cancel()
