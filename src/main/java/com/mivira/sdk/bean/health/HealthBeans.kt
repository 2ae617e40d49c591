package com.mivira.sdk.bean.health

// The stored health records sit in com.mivira.fit.health.entity and unnamed; callers import them from here.
typealias HealthData = unnamed.BaseHealthData
typealias BloodOxygenData = com.mivira.fit.health.entity.BloodOxygenData
typealias BloodPressureData = com.mivira.fit.health.entity.BloodPressureData
typealias HeartRateData = com.mivira.fit.health.entity.HeartRateData
typealias HealthDailyData = com.mivira.fit.bean.HealthDailyData
typealias BloodSugarTimeProperty = unnamed.TimeProperty
typealias HealthEntity = com.prinovan.healthaide.data.entity.HealthEntity
