/*
 * Pairs a battery level that defaults to zero with an optional MiviRaDeviceRecord that defaults to null.
 */
package com.mivira.fit.bean.watch

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

data class Battery(var record: MiviRaDeviceRecord? = null, var battery: Int = 0){

}
