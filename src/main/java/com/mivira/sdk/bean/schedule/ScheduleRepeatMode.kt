/*
 * Lists repeat frequencies and turns each one into a key=value rule fragment through toDescStr.
 */
package com.mivira.sdk.bean.schedule

/**
 * @desc 重复模式
 */
enum class ScheduleRepeatMode {
    Once,//不重复
    Daily,//每天重复
    Weekly,//每周重复
    Monthly,//每月重复
    Yearly;

    companion object {
        private const val REPEAT_KEY = "FREQ"
        /**
         * These public values form the right-hand side of the FREQ fragment, while the key itself
         * stays private.
         */
        const val REPEAT_DAILY = "DAILY"
        const val REPEAT_WEEKLY = "WEEKLY"
        const val REPEAT_MONTHLY = "MONTHLY"
        const val REPEAT_YEARLY = "YEARLY"

        /**
         * Once yields an empty string, so a non-repeating schedule gets no rule text at all;
         * Weekly, for example, yields "FREQ=WEEKLY".
         */
        fun toDescStr(repeatMode: ScheduleRepeatMode): String {
            return when (repeatMode) {
                Once -> {
                    ""
                }
                Daily -> {
                    "$REPEAT_KEY=$REPEAT_DAILY"
                }
                Weekly -> {
                    "$REPEAT_KEY=$REPEAT_WEEKLY"
                }
                Monthly -> {
                    "$REPEAT_KEY=$REPEAT_MONTHLY"
                }
                Yearly -> {
                    "$REPEAT_KEY=$REPEAT_YEARLY"
                }
            }
        }
    }
}
