package com.mivira.sdk.bean.health.womenhealth

/** The phase of the menstrual cycle a day falls in (MenstruationCalculator). */
enum class MenstruationPhase {
    Menstrual,
    Ovulation,
    Safety
}
