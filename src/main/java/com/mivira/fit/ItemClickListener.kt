package com.mivira.fit

import unnamed.ValueCallback

/** A list item's click, handed on as the value callback adapters take. */
fun interface ItemClickListener<T> : ValueCallback<T> {
    fun onItemClick(t: T?)
    override fun accept(value: T?) = onItemClick(value)
}
