package com.mivira.fit.page.schedule

import unnamed.RecyclerViewUtils

/** Density-independent pixels to pixels, as the schedule list spaces its rows. */
fun RecyclerViewUtils.dp2px(dp: Float): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density).toInt()
