package unnamed

import com.mivira.sdk.bean.health.step.StepData
import com.mivira.sdk.bean.server.motion.MotionDataRecord

/** StepDataParser's upload bean is the server's motion record. */
typealias StepUploadBean = MotionDataRecord

/** Turns a stored step slot into the motion record the server takes (times formatted, duration in seconds). */
class StepDataConverter {
    fun convert(stepData: StepData): StepUploadBean = StepUploadBean().apply {
        cid = stepData.cid
        sn = stepData.sn
        source = stepData.source
        step = stepData.step
        distance = stepData.distance
        calories = stepData.caloric.toDouble()
        startTime = CommonUtils.formatTimestamp(stepData.startTime)
        endTime = CommonUtils.formatTimestamp(stepData.endTime)
        duration = (stepData.endTime - stepData.startTime) / 1000
    }
}
