package com.mivira.sdk.bean.ui

import unnamed.TaskState

/** A step of a watch-face task as the face pages show it: the face's name and the task's state. */
data class MiviRaTask(val name: String, val state: TaskState)
