package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.weather.Weather
import com.mivira.sdk.bean.weather.WeatherCode

/**
 * The watch's forecast command (custom command 0x22): {0xFF, 0x22, days}, then per day the weather
 * code, temperature, humidity, wind scale and wind direction, one byte each.
 */
object WeatherCommandBuilder {
    const val CMD_ID: Byte = 0x22

    fun build(days: Int, weatherList: List<Weather>): CommandBase<BaseParameter, CommonResponse> {
        val list = weatherList.take(days)
        val out = java.io.ByteArrayOutputStream()
        out.write(0xFF)
        out.write(CMD_ID.toInt())
        out.write(list.size)
        for (day in list) {
            val code = day.icon?.let { NumberParser.parseIntOrNull(it) } ?: 0
            out.write(WeatherCode.getWeatherCode(code, day.text).toInt())
            out.write(day.temp.toInt())
            out.write(day.humidity.toInt())
            out.write(day.windScale.toInt())
            out.write(WeatherCode.getWindDirectionCode(day.windDir).toInt())
        }
        return CommandBuilder.buildCustomCmd(out.toByteArray())
    }
}
