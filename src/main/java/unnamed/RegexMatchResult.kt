/*
 * Wraps a java.util.regex Matcher as a MatchResult2, exposing its groups, group values and match
 * range through views that read the matcher on each access.
 */
package unnamed

import java.util.regex.MatchResult
import java.util.regex.Matcher

private class RegexMatchResult(private val matcher: Matcher, private val input: CharSequence) : MatchResult2 {
    public override val groups: ItemCollection = object : AbstractCollection<MatchGroup?>(), ItemCollection {
        // Group 0, the whole match, counts too, so two capturing groups give size 3.
        override val size: Int get() = matcher.groupCount() + 1

        override fun iterator(): Iterator<MatchGroup?> = indices.asSequence().map { this.get(it) }.iterator()

        override fun get(index: Int): MatchGroup? {
            val range = matcher.matchRange(index)
            // A range starting below 0 yields null instead of a MatchGroup.
            return if (range.first >= 0) MatchGroup(matcher.group(index), range) else null
        }

        override fun isEmpty(): Boolean = false
    }

    public override val matchResult: MatchResult
        get() = matcher

    private var groupValues_: List<String>? = null

    /**
     * The list is built once and cached; each get reads the matcher, and a null group becomes an
     * empty string.
     */
    public override val names: List<String> get() {
        if (groupValues_ == null) {
            groupValues_ = object : AbstractList<String>() {
                override val size: Int
                    get() = matchResult.groupCount() + 1

                override fun get(index: Int): String {
                    return matchResult.group(index) ?: ""
                }
            }
        }

        return groupValues_!!
    }


    public override val config: IntRange get() = matchResult.matchIndices()
}
