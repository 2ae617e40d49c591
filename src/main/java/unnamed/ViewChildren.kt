/*
 * Exposes a ViewGroup's direct children and its descendants as lazy sequences. Each call to
 * iterator() starts a fresh pass: childViews wraps childIterator, and descendantViews feeds those
 * children and ChildViewMapper to TreeIterator.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

fun ViewGroup.childViews(): Sequence<View> {
    return object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return childIterator()
        }
    }
}

/**
 * 获取所有后代视图
 */

fun ViewGroup.descendantViews(): Sequence<View> {
    return object : Sequence<View> {
        override fun iterator(): Iterator<View> {
            return TreeIterator(childViews().iterator(), ChildViewMapper)
        }
    }
}

/**
 * 获取直接子视图
 */
fun ViewGroup.childIterator(): MutableIterator<View> {
    return object : MutableIterator<View> {
        private var position = 0

        override fun hasNext(): Boolean {
            // Reads childCount on each call, so children added or removed during iteration change
            // where it stops.
            return position < childCount
        }

        override fun next(): View {
            return getChildAt(position++) ?: throw IndexOutOfBoundsException()
        }

        override fun remove() {
            // Removes the child last returned by next and steps back so the following child is not
            // skipped; it must only follow a call to next.
            removeViewAt(--position)
        }
    }
}
