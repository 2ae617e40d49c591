package com.mivira.sdk.bean.alarm

/** An alarm bell the watch offers: its index, name, and whether it is the one chosen. */
data class BellInfo(val index: Int, val name: String, var selected: Boolean)
