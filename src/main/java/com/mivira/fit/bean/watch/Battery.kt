/*
 * Pairs a battery level that defaults to zero with an optional vk2 record that defaults to null.
 */
package com.mivira.fit.bean.watch

import unnamed.vk2

data class Battery(var record: vk2? = null, var battery: Int = 0){

}
