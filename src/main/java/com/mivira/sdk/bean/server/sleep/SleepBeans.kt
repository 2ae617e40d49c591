package com.mivira.sdk.bean.server.sleep

typealias SleepDailyRecord = com.mivira.fit.bean.SleepDailyRecord
typealias SleepDailyDetail = com.mivira.fit.bean.SleepDailyDetail
