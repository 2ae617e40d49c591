package com.mivira.sdk.bean.contact

/** A contact: name and phone number (equal when both match); isSelect marks it picked in a list. */
data class Contact(var name: String? = null, var number: String? = null) : Cloneable {
    var isSelect: Boolean = false

    public override fun clone(): Any = super.clone()
}
