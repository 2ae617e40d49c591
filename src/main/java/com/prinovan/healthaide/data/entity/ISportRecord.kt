/*
 * Declares the read-only workout summary values that any sport record must expose.
 */
package com.prinovan.healthaide.data.entity

interface ISportRecord {
    val sportType: Int
    val startTime: String
    val duration: Int
    val calories: Int
    val distance: Int
    val step: Int
    val source: Int
}
