/*
 * Holds a firmware upgrade config response, with every field nullable so any of them may be
 * absent.
 */
package com.mivira.fit.bean.upgrade

/**
 * Equality, hashCode and copy cover all eleven fields.
 */
data class NetworkUpgradeConfigResp(
    var fotaType: Int?,
    var fotaName: String?,
    var fotaUrl: String?,
    var fotaMd5: String?,
    var fotaVersion: String?,
    var versionCode: Long?,
    var status: Int?,
    var level: Int?,
    var testFlag: Int?,
    var mustFlag: Int?,
    var packageType: Int?
) {
}
