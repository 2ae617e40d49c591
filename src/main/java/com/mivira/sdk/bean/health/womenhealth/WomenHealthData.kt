package com.mivira.sdk.bean.health.womenhealth

/** The last period's start date (month 1-based), its length in days and the cycle length in days. */
data class WomenHealthData(val year: Int, val month: Int, val day: Int, val duration: Int, val period: Int)
