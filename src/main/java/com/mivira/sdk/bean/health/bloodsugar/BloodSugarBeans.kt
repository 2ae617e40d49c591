package com.mivira.sdk.bean.health.bloodsugar

typealias BloodSugarData = com.mivira.fit.health.entity.BloodSugarData
