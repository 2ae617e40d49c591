package com.mivira.sdk.bean.server.motion

typealias MotionDataByDay = com.mivira.fit.bean.motion.MotionDataByDay
typealias MotionDataRecord = com.mivira.fit.bean.MotionDataRecord
