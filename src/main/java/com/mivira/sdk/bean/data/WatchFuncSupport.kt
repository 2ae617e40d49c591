/*
 * Numbers watch features by index 0 to 5; fromIndex returns null for any other index.
 */
package com.mivira.sdk.bean.data

enum class WatchFuncSupport(val index: Int) {
    GifWatchFace(0),
    MapNavi(1),
    ChatAi(2),
    WeatherForecast(3),
    Stock(4),
    Reminder(5);

    companion object {
        fun fromIndex(index: Int) = entries.find { it.index == index }
    }
}
