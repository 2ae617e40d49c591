/*
 * Builds StateListDrawable selectors. addItem stores each built DrawableItem in call order. build
 * then adds each item's states and drawable in that order and copies the size, padding, fade and
 * mirroring settings onto the result.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.StateListDrawable

class SelectorDrawable : StateListDrawable() {
    class Builder {
        private var constantSize = false
        private var variablePadding = false
        private var enterFadeDuration = 0
        private var exitFadeDuration = 0
        private var autoMirrored = false
        private var items = mutableListOf<DrawableItem>()

        /**
         * The item builder is built at the moment of this call. Items keep call order, which
         * matters because a StateListDrawable shows the first state set that matches.
         */
        fun addItem(drawableItemBuilder: DrawableItem.Builder): Builder {
            items += drawableItemBuilder.build()
            return this
        }

        @SuppressLint("ObsoleteSdkInt")
        fun build(): SelectorDrawable {
            val selectorDrawable = SelectorDrawable()
            for (item in items) {
                // An item whose state list is empty matches every state, so any item added after
                // it is never chosen.
                selectorDrawable.addState(item.states.toIntArray(), item.drawable)
            }
            // The cast works because a StateListDrawable's constant state is a
            // DrawableContainerState. Size, padding and fade settings are set there, while
            // auto-mirroring is set on the drawable itself.
            val container =
                selectorDrawable.constantState as DrawableContainer.DrawableContainerState
            container.let {
                it.setConstantSize(constantSize)
                it.setVariablePadding(variablePadding)
                it.setEnterFadeDuration(enterFadeDuration)
                it.setExitFadeDuration(exitFadeDuration)
            }
            selectorDrawable.isAutoMirrored = autoMirrored
            return selectorDrawable
        }
    }
}
