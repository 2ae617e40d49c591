/*
 * Maps codes 1 to 4 to app types; unmatched codes return null.
 */
package com.mivira.sdk.bean.data

enum class AppType(val code: Int) {
    NewWear(1),
    WXFit(2),
    TRWear(3),
    NxFit(4);

    companion object {
        fun fromCode(code: Int) = entries.find { it.code == code }
    }
}
