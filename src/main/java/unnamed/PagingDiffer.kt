package unnamed

/**
 * 分页差异比较工具类，用于计算两个分页列表之间的变化并分发差异回调
 * 检测重叠区间的变化、占位符与项目之间的转换，以及处理新旧列表之间的差异
 */
object PagingDiffer {

    /**
     * 分发重叠区间以外的变化回调：从 start 到 overlapStart，以及从 overlapEnd 到 end
     *
     * @param callback 差异回调接口
     * @param overlapStart 重叠区间的起始位置
     * @param overlapEnd 重叠区间的结束位置
     * @param start 范围的起始位置
     * @param end 范围的结束位置
     * @param payload 变化的具体载荷数据
     */
    fun dispatchChanges(
        callback: ListChangeCallback,
        overlapStart: Int,
        overlapEnd: Int,
        start: Int,
        end: Int,
        payload: Any?,
    ) {
        // Only [start, overlapStart) and [overlapEnd, end) are reported. Start 2, end 10 and
        // overlap 4..8 give onChanged(2, 2) and onChanged(8, 2). Empty or negative spans are
        // skipped.
        val headChanges = overlapStart - start
        if (headChanges > 0) {
            callback.onChanged(start, headChanges, payload)
        }
        val tailChanges = end - overlapEnd
        if (tailChanges > 0) {
            callback.onChanged(overlapEnd, tailChanges, payload)
        }
    }

    /**
     * dispatch changes in item count that are outside previously loaded window.
     * also detect placeholder <-> item changes within the previously loaded window. Note that
     * this method may trigger both move and change events at the same item index
     *
     * 分发项目数量的变化，包括重叠区间的移动、窗口范围内外的变化以及内容变化
     *
     * @param callback 差异回调接口
     * @param oldList 旧的分页数据源
     * @param newList 新的分页数据源
     */
    fun <T> dispatchDiff(
        callback: ListChangeCallback,
        oldList: PaddedList<T>,
        newList: PaddedList<T>,
    ) {
        val oldStart = oldList.placeholdersBefore
        val newStart = newList.placeholdersBefore
        // Old window [10, 30) and new window [15, 35) overlap in [15, 30), so 15 items are removed
        // and reinserted at 15.
        val startOverlap = Math.max(oldStart, newStart)
        val oldEnd = oldList.placeholdersBefore + oldList.dataCount
        val newEnd = newList.placeholdersBefore + newList.dataCount
        val endOverlap = Math.min(oldEnd, newEnd)
        val overlapSize = endOverlap - startOverlap
        if (overlapSize > 0) {
            // remove and re-insert the overlapping range
            callback.onRemoved(startOverlap, overlapSize)
            callback.onInserted(startOverlap, overlapSize)
        }

        // items before / after prev/next start indices
        val overlapStart = Math.min(startOverlap, endOverlap)
        // With no overlap, endOverlap is below startOverlap. min/max keep the bounds ordered.
        val overlapEnd = Math.max(startOverlap, endOverlap)
        // The old loaded range is clipped to the new size, so every position reported here exists
        // in both lists.
        dispatchChanges(
            callback,
            overlapStart,
            overlapEnd,
            RangeUtils.coerceAtMost(oldList.placeholdersBefore, newList.size),
            RangeUtils.coerceAtMost(
                oldList.placeholdersBefore + oldList.dataCount,
                newList.size,
            ),
            PlaceholderTransition.ITEM_TO_PLACEHOLDER,
        )
        dispatchChanges(
            callback,
            overlapStart,
            overlapEnd,
            RangeUtils.coerceAtMost(newList.placeholdersBefore, oldList.size),
            RangeUtils.coerceAtMost(
                newList.placeholdersBefore + newList.dataCount,
                oldList.size,
            ),
            PlaceholderTransition.PLACEHOLDER_TO_ITEM,
        )

        // Size changes come last, at the end. Old 50 and new 45 give onRemoved(45, 5).
        val sizeDiff = newList.size - oldList.size
        if (sizeDiff > 0) {
            // list getting bigger at the end
            callback.onInserted(oldList.size, sizeDiff)
        } else if (sizeDiff < 0) {
            // list getting smaller at the end
            callback.onRemoved(oldList.size + sizeDiff, -sizeDiff)
        }
    }
}
