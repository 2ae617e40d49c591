/*
 * Builds arrays of localized month and weekday labels from string resources. The strings are
 * resolved through the given Context on every call, so they follow that context's configuration.
 * Each call returns a new array, and nothing is cached.
 */
package unnamed

import android.content.Context

object LocalizedStringArrays {

    //月份
    @JvmStatic
    fun primaryLabels(context: Context): Array<String> {
        // Index 0 is January through index 11 December, so a zero-based Calendar.MONTH value
        // indexes it directly; the seventh entry comes from R.string.jup.
        return arrayOf(
            /*jan*/context.getString(R.string.jan),
            /*feb*/context.getString(R.string.feb),
            /*mar*/context.getString(R.string.mar),
            /*apr*/context.getString(R.string.apr),
            /*may*/context.getString(R.string.may),
            /*jun*/context.getString(R.string.jun),
            /*jup*/context.getString(R.string.jup),
            /*aug*/context.getString(R.string.aug),
            /*sept*/context.getString(R.string.sept),
            /*oct*/context.getString(R.string.oct),
            /*nov*/context.getString(R.string.nov),
            /*dec*/context.getString(R.string.dec)
        )
    }

    //月份
    @JvmStatic
    fun secondaryLabels(context: Context): Array<String> {
        // Same twelve-slot order as primaryLabels but read from the _2 resources, so both arrays
        // can be indexed by the same month number.
        return arrayOf(
            /*jan*/context.getString(R.string.jan_2),
            /*feb*/context.getString(R.string.feb_2),
            /*mar*/context.getString(R.string.mar_2),
            /*apr*/context.getString(R.string.apr_2),
            /*may*/context.getString(R.string.may_2),
            /*jun*/context.getString(R.string.jun_2),
            /*jup*/context.getString(R.string.jup_2),
            /*aug*/context.getString(R.string.aug_2),
            /*sept*/context.getString(R.string.sept_2),
            /*oct*/context.getString(R.string.oct_2),
            /*nov*/context.getString(R.string.nov_2),
            /*dec*/context.getString(R.string.dec_2)
        )
    }

    //星期
    @JvmStatic
    fun weekLabels(context: Context): Array<String> {
        // Starts at Sunday, with index 0 Sunday and 6 Saturday, so a Calendar.DAY_OF_WEEK value
        // (Sunday = 1) must be reduced by one before indexing.
        return arrayOf(
            /*sun*/context.getString(R.string.sun),
            /*mon*/context.getString(R.string.mon),
            /*tue*/context.getString(R.string.tue),
            /*wed*/context.getString(R.string.wed),
            /*thu*/context.getString(R.string.thu),
            /*fri*/context.getString(R.string.fri),
            /*sat*/context.getString(R.string.sat)
        )
    }
}
