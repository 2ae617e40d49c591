package com.mivira.sdk.bean.server.health

// The health server beans sit in com.mivira.fit.bean; callers import them from here.
typealias HealthDataRecord = com.mivira.fit.bean.HealthDataRecord
typealias HealthDataResp = com.mivira.fit.bean.HealthDataResp
