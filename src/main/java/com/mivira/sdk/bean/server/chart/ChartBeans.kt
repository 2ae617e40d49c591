package com.mivira.sdk.bean.server.chart

// The server's chart reports, kept in com.mivira.fit.bean.chart.
typealias HealthChart = com.mivira.fit.bean.chart.health.HealthChart
typealias HealthChartItem = com.mivira.fit.bean.chart.health.HealthChartItem
typealias BloodOxygenChart = com.mivira.fit.bean.chart.health.BloodOxygenChart
typealias BloodPressureChart = com.mivira.fit.bean.chart.bloodpressure.BloodPressureChart
typealias BloodPressureChartItem = com.mivira.fit.bean.chart.bloodpressure.BloodPressureChartItem
typealias BloodSugarChart = com.mivira.fit.bean.chart.bloodsugar.BloodSugarChart
typealias BloodSugarChartItem = com.mivira.fit.bean.chart.bloodsugar.BloodSugarChartItem
typealias MotionChart = com.mivira.fit.bean.chart.motion.MotionChart
typealias MotionChartItem = com.mivira.fit.bean.chart.motion.MotionChartItem
typealias SleepChart = com.mivira.fit.bean.chart.sleep.SleepChart
typealias SleepChartItem = com.mivira.fit.bean.chart.sleep.SleepChartItem
