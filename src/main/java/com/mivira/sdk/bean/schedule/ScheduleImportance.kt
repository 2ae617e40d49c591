/*
 * Converts schedule importance between this enum and the integer codes 0, 1 and 2.
 */
package com.mivira.sdk.bean.schedule

/**
 * @desc:日程重要程度，0紧急，1正常，2重要
 */
enum class ScheduleImportance {
    /**
     * Declaration order does not follow the codes: Normal has ordinal 0 but code 1, so store
     * values through toCode, not ordinal.
     */
    Normal,
    Important,
    Emergency;

    companion object {
        /**
         * Any unknown code, such as -1 or 5, falls back to Normal, so this never throws.
         */
        fun fromCode(code: Int): ScheduleImportance {
            return when (code) {
                0 -> {
                    Emergency
                }
                1 -> {
                    Normal
                }
                2 -> {
                    Important
                }
                else -> {
                    Normal
                }
            }
        }

        fun toCode(importance: ScheduleImportance): Int {
            return when (importance) {
                Normal -> {
                    1
                }
                Important -> {
                    2
                }
                Emergency -> {
                    0
                }
            }
        }
    }
}
