package com.mivira.sdk.bean.ui

import unnamed.TaskState

/** A watch-face task the pages show: the face's name and the step it reached. */
data class MiviRaTask(val name: String, val state: TaskState)
