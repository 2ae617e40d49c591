package com.mivira.sdk.bean.health.step

typealias StepData = com.mivira.fit.health.entity.StepData
typealias StepStatData = com.mivira.fit.health.entity.StepStatData
