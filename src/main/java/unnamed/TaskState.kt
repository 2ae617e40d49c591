package unnamed

import com.jieli.jl_rcsp.model.base.BaseError

/**
 * The kind of file a watch-face task moves: the face itself or its custom background.
 */
enum class FileType {
    WatchFaceFile, BgPicFile
}

typealias FaceFileType = FileType
typealias WatchFileType = FileType
typealias FileKind = FileType

/**
 * Why a watch-face task failed: an SDK error, an app error code, an unknown failure (no space
 * left), or too little space (the bytes needed). ResultState is the same thing.
 */
sealed class FaceException(message: String?) : Exception(message), ResultState {

    class BaseFaceException(val baseException: BaseError?) : FaceException(baseException?.toString()) {
        val error: BaseError? get() = baseException
    }

    class ErrorCodeFaceException(val errorCode: Int, val errorMessage: String?) : FaceException("$errorCode : $errorMessage") {
        val code: Int get() = errorCode
    }

    object UnknownFaceException : FaceException("unknown")

    class CancelledFaceException(val requiredSize: Int) : FaceException("required $requiredSize")
}

/** FaceException under the name DeleteWatchFaceTask uses; every ResultState is a FaceException. */
interface ResultState {
    typealias BaseFaceException = FaceException.BaseFaceException
    typealias ErrorCodeFaceException = FaceException.ErrorCodeFaceException
}

/**
 * The steps of a watch-face task (send, delete, switch), one family under the names the tasks use.
 */
sealed class TaskState {

    /** A file operation started on the watch (Start is the same). */
    class FileReady(val type: FileType, val filePath: String?, val recordStatus: Boolean) : TaskState() {
        val kind: FileType get() = type
        override fun toString() = "FileReady($type, $filePath, $recordStatus)"
    }

    /** Percent done, 0-100. */
    class Progress(var progress: Float) : TaskState() {
        constructor(percent: Int) : this(percent.toFloat())

        val percent: Float get() = progress
        fun get() = progress
        fun set(value: Float) {
            progress = value
        }

        override fun toString() = "Progress($progress)"
    }

    /**
     * A step done on the watch. recordStatus marks the last step of the task, whose result is
     * kept (Success, Started and Selected are the same).
     */
    class Completed(val touchType: FileType, val recordStatus: Boolean) : TaskState() {
        fun isCompleted() = recordStatus
        val isSelected: Boolean get() = recordStatus

        override fun toString() = "Completed($touchType, $recordStatus)"
    }

    /** The task failed (Failed and Error are the same). */
    class Failure(val exception: FaceException) : TaskState() {
        constructor(result: ResultState) : this(result as FaceException)

        val result: FaceException get() = exception
        val error: FaceException get() = exception

        override fun toString() = "Failure($exception)"
    }

    /** The whole task ended, as the face pages see it (Done is the same). */
    class Finished(val success: Boolean) : TaskState() {
        val isSuccess: Boolean get() = success
        override fun toString() = "Finished($success)"
    }

    /** The task was given up. */
    object Cancelled : TaskState()

    typealias Done = Finished
    typealias Success = Completed
    typealias Started = Completed
    typealias Selected = Completed
    typealias Failed = Failure
    typealias Error = Failure

    companion object {
        fun Start(type: FileType, filePath: String?, recordStatus: Boolean) = FileReady(type, filePath, recordStatus)

        /** A step of the task succeeded. */
        fun isSuccess(state: TaskState) = state is Completed
    }
}
