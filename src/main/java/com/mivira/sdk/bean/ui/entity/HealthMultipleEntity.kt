package com.mivira.sdk.bean.ui.entity

/** An entry of a health list of several kinds: its type says which (HealthHeaderEntity's base). */
open class HealthMultipleEntity {
    var type = 0
}
