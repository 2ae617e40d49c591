/*
 * Holds the context, sports info and filter for subclasses. Each subclass must supply a record
 * formatter and a summarizer through the two factory methods.
 */
package unnamed

import android.content.Context
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

internal abstract class SportsRecordHandler(
    val context: Context,
    val sportsInfo: SportsInfoProxy,
    val filter: SportsRecordFilter
) {
    abstract fun createFormatter() : SportsRecordFormatter
    abstract fun createSummarizer() : SportsRecordSummarizer

    companion object
}
