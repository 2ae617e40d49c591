package unnamed

/**
 * Taps on a face cell (WatchFaceViewHolder), by uuid. The pages name the two calls three ways
 * (onSelectFace/onFaceClicked, onFaceClicked/onFaceCleared, onItemSelected/onItemAction): a tap on the
 * cell reaches whichever of onSelectFace, onItemSelected, onFaceClicked the page overrides.
 */
interface OnItemClickListener2 {
    fun onSelectFace(uuid: String) = onItemSelected(uuid)
    fun onItemSelected(uuid: String) = onFaceClicked(uuid)
    fun onFaceClicked(uuid: String) {}
    fun onFaceCleared(uuid: String) {}
    fun onItemAction(uuid: String) {}
}
