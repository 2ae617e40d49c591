package com.mivira.sdk.bean.health.sleep

typealias SleepData = com.mivira.fit.health.entity.SleepData
typealias SleepStatData = com.mivira.fit.health.entity.SleepStatData
