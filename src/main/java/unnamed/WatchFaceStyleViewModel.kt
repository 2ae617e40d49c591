/*
 * Splits a list of style groups into two LiveData values: an ordered list of (style, name) pairs
 * and a map from each style to its watch faces.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceStyleGroup

class WatchFaceStyleViewModel : ViewModel() {

    private val mutableStyleGroups = DefaultValueState { arrayListOf<Pair<Int, String>>() }
    private val mutableStyleMap = DefaultValueState { hashMapOf<Int, List<WatchFace>>() }

    val styleGroups: LiveData<ArrayList<Pair<Int, String>>> = mutableStyleGroups
    val styleMap: LiveData<HashMap<Int, List<WatchFace>>> = mutableStyleMap

    fun updateStyleGroups(styleGroup: ArrayList<WatchFaceStyleGroup>) {
        val groups = arrayListOf<Pair<Int, String>>()
        val map = hashMapOf<Int, List<WatchFace>>()
        styleGroup.forEach {
            val style = it.style
            val name = it.styleName
            val watchFaces = it.watchFaces
            groups.add(Pair(style, name))
            // If two groups share a style, both pairs stay in the list, but the later group's
            // faces replace the earlier entry in the map.
            map[style] = watchFaces
        }
        // The map is published before the group list, so an observer of styleGroups can already
        // look up the matching faces.
        mutableStyleMap.value = map
        mutableStyleGroups.value = groups
    }
}
