package com.mivira.sdk.bean.server.record

typealias BloodOxygenRecord = com.mivira.fit.bean.chart.bloodoxygen.BloodOxygenRecord
typealias BloodPressureRecord = com.mivira.fit.bean.chart.bloodpressure.BloodPressureRecord
typealias BloodSugarRecord = com.mivira.fit.bean.chart.bloodsugar.BloodSugarRecord
