/*
 * Lists repeat choices with integer values sent in reminder records, where one value can mean a
 * count mode or a date mode depending on the selection stored beside it.
 */
package com.mivira.sdk.bean.reminder

sealed class RepeatMode(val value: Int) {

    object NoRepeat : RepeatMode(0)

    object RepeatOne: RepeatMode(1)

    object RepeatTwo : RepeatMode(2)

    object RepeatThree : RepeatMode(3)

    /**
     * RepeatMonthly shares value 1 with RepeatOne and RepeatYearly shares 2 with RepeatTwo, so a
     * value alone does not identify the mode.
     */
    object RepeatMonthly : RepeatMode(1)

    object RepeatYearly : RepeatMode(2)

    companion object {

        /**
         * Value 0, a negative value or any value above 3 gives NoRepeat.
         */
        fun getRepeatModeInCount(repeatCount: Int): RepeatMode {
            if (repeatCount == RepeatOne.value) {
                return RepeatOne
            }
            if (repeatCount == RepeatTwo.value) {
                return RepeatTwo
            }
            if (repeatCount == RepeatThree.value) {
                return RepeatThree
            }
            return NoRepeat
        }

        fun getRepeatModeInDate(repeatDate: Int): RepeatMode {
            if (repeatDate == RepeatMonthly.value) {
                return RepeatMonthly
            }
            if (repeatDate == RepeatYearly.value) {
                return RepeatYearly
            }
            return NoRepeat
        }
    }
}
