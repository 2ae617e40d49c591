/*
 * Converts weather names and numeric weather codes into one-byte codes, and wind-direction names
 * into byte codes. getWeatherCode(String) looks the name up in weatherCodeDebugMap and passes -1
 * when it is absent, then hands off to getWeatherCode(Int, String). That method maps known codes
 * through a when table and otherwise matches the text against wind groups. The object keeps no
 * mutable state, so its methods can be called in any order.
 */
package com.mivira.sdk.bean.weather

object WeatherCode {
    // Weather names mapped to their weather codes.
    val weatherCodeDebugMap: Map<String, Int> = mapOf(
        "晴" to 100,
        "少云" to 102,
        "晴间多云" to 103,
        "多云" to 101,
        "阴" to 104,
        "霾/中度霾/重度霾/严重霾" to 502,
        "阵雨" to 300,
        "雷阵雨" to 302,
        "雷阵雨并伴有冰雹" to 304,
        "雨/小雨/毛毛雨/细雨/小雨-中雨" to 399,
        "中雨/中雨-大雨" to 306,
        "大雨/大雨-暴雨" to 307,
        "暴雨/暴雨-大暴雨" to 310,
        "大暴雨/大暴雨-特大暴雨" to 311,
        "特大暴雨" to 312,
        "强阵雨" to 301,
        "强雷阵雨" to 303,
        "极端降雨" to 308,
        "雨夹雪/阵雨夹雪/冻雨/雨雪天气" to 404,
        "雪" to 499,
        "阵雪" to 407,
        "小雪/小雪-中雪" to 400,
        "中雪/中雪-大雪" to 401,
        "大雪/大雪-暴雪" to 402,
        "暴雪" to 403,
        "浮尘" to 504,
        "扬沙" to 503,
        "沙尘暴" to 507,
        "强沙尘暴" to 508,
        "雾/轻雾/浓雾/强浓雾/特强浓雾" to 501,
        "热" to 900,
        "冷" to 901
    )

    /**
     * The weather text is read only when code hits no branch: code 307 gives 16 whatever the text,
     * while code -1 with "平静" falls through to the wind lookup and gives 1.
     */
    fun getWeatherCode(code: Int, weather: String): Byte {
        // Every branch yields a number from 0 to 38, so the toByte() after the when keeps the
        // value unchanged.
        return when (code) {
            100, 150 -> 0
            103, 153 -> 2
            101, 151 -> 3
            102, 152 -> 1
            104 -> 4
            //雨
            300 -> 11
            301 -> 20
            302 -> 12
            303 -> 21
            //冰雹
            304 -> 13
            305, 314, 309 -> 14

            306, 315 -> 15

            307, 316 -> 16

            310, 317 -> 17

            311, 318 -> 18

            312 -> 19
            313 -> 23
            // 399 is the map's code for the generic rain names, so they land on 14 together with
            // 305, 309 and 314.
            399 -> 14

            // 雨夹雪
            405 -> 23
            // 阵雨夹雪
            406 -> 23
            // 极端降雨
            308 -> 22
            // 雨雪天气
            404 -> 23
            // 冷
            901 -> 37
            // 热
            900 -> 36
            //雪
            // 小雪
            400, 408 -> 26
            // 中雪
            401, 409 -> 27
            // 大雪
            402, 410 -> 28
            // 暴雪
            403 -> 29
            // 阵雪
            407 -> 25
            499 -> 24
            // 霾
            502, 512, 511, 513 -> 10
            510, 514, 515 -> 35
            509 -> 35
            503 -> 31
            504 -> 30
            507 -> 32
            508 -> 33
            // 雾
            500, 501 -> 35
            // 456 and 457 are not values in weatherCodeDebugMap, so only callers that pass the
            // code directly reach these branches.
            456 -> 23
            457 -> 25
            350 -> 11
            351 -> 20
            else -> {
                // 风类天气：返回匹配项在列表中的下标，未匹配返回 38
                val text = "有风/和风/清风/微风|平静|大风/强风/劲风/疾风|飓风/狂爆风|热带风暴/风暴|龙卷风"
                // Gives the position of the first '|' group that equals weather or holds it as a
                // whole '/'-separated name, e.g. "劲风" is a name in group 2, so 2.
                val findValue = text.split("|").indexOfFirst {
                    weather.equals(it) || it.split("/").contains(weather)
                }
                val r = if (findValue >= 0) {
                    findValue
                } else {
                    38
                }
                r
            }
        }.toByte()
    }

    fun getWeatherCode(weather: String): Byte {
        // Keys match only as whole strings, so "中度霾" on its own misses the key "霾/中度霾/重度霾/严重霾",
        // becomes -1 and ends in the wind lookup, which returns 38.
        val code = weatherCodeDebugMap[weather] ?: -1
        return getWeatherCode(code, weather)
    }

    fun getWindDirectionCode(windDirection: String): Byte {
        // The map is rebuilt on each call; a bare direction and its form ending in 风 give the same
        // byte.
        val directionMap = HashMap<String, Byte>().apply {
            // 无风向
            put("无风向", 0)
            put("无", 0)
            // 东
            put("东", 1)
            put("东风", 1)
            // 南
            put("南", 2)
            put("南风", 2)
            // 西
            put("西", 3)
            put("西风", 3)
            // 北
            put("北", 4)
            put("北风", 4)
            // 东南
            put("东南", 5)
            put("东南风", 5)
            // 东北
            put("东北", 6)
            put("东北风", 6)
            // 西北
            put("西北", 7)
            put("西北风", 7)
            // 西南
            put("西南", 8)
            put("西南风", 8)
            // 旋转不定
            put("旋转不定", 9)
        }
        // Unknown text falls back to 0, the same byte as "无风向".
        return directionMap[windDirection] ?: 0
    }
}
