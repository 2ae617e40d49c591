/*
 * Bundles the local, server-grouped and DIY watch face lists from one repository load.
 */
package com.mivira.fit.bean.watch

class WatchFaceRepoData(val localList: ArrayList<WatchFace>,
                        val serverGroupList : ArrayList<WatchFaceStyleGroup>,
                        val diyList: ArrayList<WatchFace>) {
    /**
     * Starts empty, and nothing in this class fills it from serverGroupList, so it holds only what
     * other code adds.
     */
    val flattenServerList = ArrayList<WatchFace>()
    /**
     * Prints all four lists, including the flattened one.
     */
    override fun toString(): String {
        return "WatchFaceRepoData(localList=$localList, serverGroupList=$serverGroupList, diyList=$diyList, flattenServerList=$flattenServerList)"
    }

}
