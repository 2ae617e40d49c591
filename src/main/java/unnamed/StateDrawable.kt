/*
 * Pairs a Drawable with a list of state values, built through Builder. A state added by
 * addNegativeState is stored as its negated value. Adding the same signed value twice has no
 * effect.
 */
package unnamed

import android.graphics.drawable.Drawable

class StateDrawable private constructor(
    val drawable: Drawable,
    val states: List<Int>,
) {
    class Builder {
        /**
         * Calling build before setDrawable throws, because this lateinit is still unset.
         */
        lateinit var drawable: Drawable
        var states: MutableList<Int> = ArrayList<Int>()

        fun setDrawable(drawable: Drawable): Builder {
            this.drawable = drawable
            return this
        }

        fun addState(state: DrawableState): Builder {
            if (!this.states.contains(state.value)) states.add(state.value)
            return this
        }

        // 负值表示该状态取反
        fun addNegativeState(state: DrawableState): Builder {
            // A state with value 5 is stored as -5; 5 and -5 can both be in the list.
            if (!states.contains(-state.value)) states.add(-state.value)
            return this
        }

        fun build(): StateDrawable {
            // The builder's own list is passed to the result, so states added after build also
            // appear in the built StateDrawable.
            return StateDrawable(this.drawable, this.states)
        }
    }
}
