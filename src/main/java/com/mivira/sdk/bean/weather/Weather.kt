package com.mivira.sdk.bean.weather

/**
 * Weather at a place as queryNowWeather returns it (one forecast day in WeatherRange): icon code and
 * text, temperature (°C), humidity (%), wind scale and wind direction, as strings.
 */
class Weather(
    val icon: String?,
    val text: String,
    val temp: String,
    val humidity: String,
    val windScale: String,
    val windDir: String,
)

/** query7DaysWeather: one Weather per day. */
class WeatherRange(val weatherList: List<Weather>?)
