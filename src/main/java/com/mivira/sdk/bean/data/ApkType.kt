/*
 * Maps codes 1 to 3 to APK types; unmatched codes return null.
 */
package com.mivira.sdk.bean.data

enum class ApkType(val code: Int) {
    Firmware(1),
    Android(2),
    iOS(3);

    companion object {
        fun fromCode(code: Int) = entries.find { it.code == code }
    }
}
