// Part of the stand-in backend (BackendServer): the weather service (queryNowWeather,
// query7DaysWeather). It keeps the weather of places (tests set them, with the now weather and the
// days ahead) and answers a query with the weather of the kept place nearest to the lat/lon sent,
// within maxDistanceKm; farther from every place: error 10020, no weather there.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.cos
import kotlin.math.sqrt

class Weather {
    /** A day's weather as the app reads it (icon, text, temp, humidity, windScale, windDir). */
    class Day(val icon: String, val text: String, val temp: Int, val humidity: Int, val windScale: Int, val windDir: String) {
        fun json() = JsonObject().apply {
            addProperty("icon", icon); addProperty("text", text); addProperty("temp", temp.toString())
            addProperty("humidity", humidity.toString()); addProperty("windScale", windScale.toString()); addProperty("windDir", windDir)
        }
    }

    class Place(val lat: Double, val lon: Double, val now: Day, val days: List<Day>)

    val places = ArrayList<Place>()
    var maxDistanceKm = 50.0

    /** The (lat, lon) of each query, in order. */
    val queries = ArrayList<Pair<Double, Double>>()

    fun routes(server: BackendServer) {
        server.route("GET", "watch/app/data/queryNowWeather", auth = true) { r -> place(r).now.json() }
        server.route("GET", "watch/app/data/query7DaysWeather", auth = true) { r ->
            JsonObject().apply { add("weatherList", JsonArray().apply { place(r).days.take(7).forEach { add(it.json()) } }) }
        }
    }

    private fun place(r: BackendServer.Request): Place = synchronized(this) {
        val lat = r.param("lat")?.toDoubleOrNull() ?: throw BackendServer.ApiError(BackendServer.BAD_PARAM, "lat is required")
        val lon = r.param("lon")?.toDoubleOrNull() ?: throw BackendServer.ApiError(BackendServer.BAD_PARAM, "lon is required")
        queries.add(lat to lon)
        places.minByOrNull { km(it, lat, lon) }?.takeIf { km(it, lat, lon) <= maxDistanceKm }
            ?: throw BackendServer.ApiError(NO_WEATHER, "no weather at $lat,$lon")
    }

    private fun km(p: Place, lat: Double, lon: Double): Double {
        val dy = (p.lat - lat) * 111.0
        val dx = (p.lon - lon) * 111.0 * cos(Math.toRadians(lat))
        return sqrt(dx * dx + dy * dy)
    }

    companion object {
        const val NO_WEATHER = 10020
    }
}
