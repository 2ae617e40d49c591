package unnamed

/**
 * 某个颜色系列
 */
class ColorGroup private constructor(
    val color: Int,
    val values: List<Int>
    )
{
    class Builder
    {
        private var color: Int = -1
        private var values: MutableList<Int> = mutableListOf()

        fun build(): ColorGroup
        {
            // -1 marks the color as unset, so setColor(-1) also makes build fail.
            require(color != -1) {
                "must call color method"
            }

            values.sort()

            return ColorGroup(color, values)
        }

        fun setColor(color: Int): Builder
        {
            this.color = color
            return this
        }
    }
}
