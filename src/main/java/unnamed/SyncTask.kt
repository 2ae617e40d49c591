package unnamed

import android.util.Log
import com.jieli.jl_rcsp.task.SimpleTaskListener
import com.jieli.jl_rcsp.task.smallfile.QueryFileTask
import com.jieli.jl_rcsp.task.smallfile.ReadFileTask
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import unnamed.CoroutineDispatchers.dispatcherFactory
import unnamed.CoroutineScopeFactory.create as createScope
import unnamed.Logger.Companion.getLogger

abstract class SyncTask(
    private val fileType: Byte,
    description: String,
    finishListener: FinishListener,
) : BaseDeviceActivityPresenter(finishListener) {
    protected val description: String = description
    private val tag = "SyncTask/$description"
    protected val logger =
        getLogger(tag)

    protected val scope = createScope()

    private suspend fun readContent(file: QueryFileTask.File): ByteArray =
        withContext(dispatcherFactory) {
            suspendCancellableCoroutine { cont ->
                val startTime = System.currentTimeMillis()
                val task = ReadFileTask(
                    bluetoothManager, ReadFileTask.Param(
                        file.type, file.id, file.size, 0
                    )
                )
                task.listener = object : SimpleTaskListener() {
                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        logger.log(
                            Log.WARN,
                            "$description--Content--onError-- : type = ${file.type}, id = ${file.id}, code = $code, msg = $msg"
                        )
                        if (!cont.isCompleted) {
                            cont.resume(ByteArray(0))
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        val end = System.currentTimeMillis()
                        logger.log(Log.DEBUG,
                            "$description--Content--Finish-- : type = ${file.type}, id = ${file.id}, 用时 ${end - startTime} ms"
                        )

                        val content = task.readData ?: byteArrayOf()
                        if (!cont.isCompleted) {
                            cont.resume(content)
                        }
                    }
                }
                task.start()
            }
        }

    private suspend fun readFileList(): List<QueryFileTask.File> =
        withContext(dispatcherFactory) {
            suspendCancellableCoroutine { cont ->
                val task = QueryFileTask(bluetoothManager, QueryFileTask.Param(fileType))
                task.listener = object : SimpleTaskListener() {
                    override fun onError(code: Int, msg: String?) {
                        super.onError(code, msg)
                        logger.log(Log.WARN, "$description--获取列表失败-- code = $code, msg = $msg")
                        if (!cont.isCompleted) {
                            cont.resume(ArrayList())
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        val files = task.files ?: ArrayList()
                        logger.log(Log.INFO, "$description--获取文件列表成功-- size=${files.size}")
                        for (file in files) {
                            logger.log(Log.DEBUG, "file : $file")
                        }
                        if (!cont.isCompleted) {
                            cont.resume(files)
                        }
                    }
                }
                task.start()
            }
        }

    // Reads only the first 30 bytes, enough for the existence check.
    private suspend fun readHeader(file: QueryFileTask.File): ByteArray =
        withContext(dispatcherFactory) {
            suspendCancellableCoroutine { cont ->
                val task =
                    ReadFileTask(bluetoothManager, ReadFileTask.Param(file.type, file.id, 30, 0))
                task.listener = object : SimpleTaskListener() {
                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        logger.log(
                            Log.WARN,
                            "$description--Header--onError-- : type = ${file.type}, id = ${file.id}, code = $code, msg = $msg"
                        )
                        if (!cont.isCompleted) {
                            cont.resume(ByteArray(0))
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        logger.log(Log.DEBUG,
                            "$description--Header--Finish-- : type = ${file.type}, id = ${file.id}"
                        )
                        val content = task.readData ?: byteArrayOf()
                        if (!cont.isCompleted) {
                            cont.resume(content)
                        }
                    }
                }
                task.start()
            }
        }

    override fun start() {
        if (!bluetoothManager.isConnected) {
            LogFactory.log(Log.ERROR, "读取手表数据时发现手表未连接")
            finishListener.onFinish()
            return
        }

        if (bluetoothManager.isOtaInProgress) {
            logger.log(
                Log.INFO, "start : device's ota is in progress."
            )
            finishListener.onFinish()
            return
        }

        val handler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            val message = throwable.message.orEmpty()
            logger.log(
                Log.ERROR, "读取JieLiSmallFile异常 : ${message.ifEmpty { "unknown" }}"
            )
            finishListener.onFinish()
        }

        scope.launch(handler) {
            val fileList = readFileList()
            if (fileList.isEmpty()) {
                finishListener.onFinish()
                return@launch
            }
            for (file in fileList) {
                val header = readHeader(file)
                if (header.isEmpty()) {
                    continue
                }
                val exists = try {
                    existsLocally(header)
                } catch (e: Exception) {
                    logger.log(Log.ERROR, "${description}check exists exception", e)
                    continue
                }
                if (!exists) {
                    val content = readContent(file)
                    try {
                        saveToDb(content)
                    } catch (e: Exception) {
                        logger.log(Log.ERROR, "${description}save db exception", e)
                    }
                } else {
                    logger.log(Log.DEBUG, "本地数据库存在 --- file id = ${file.id}")
                }
            }
            try {
                onAllParsed()
            } catch (e: Exception) {
                logger.log(Log.ERROR, "${description}onParseDone exception", e)
            }
            finishListener.onFinish()
        }
    }

    protected abstract fun existsLocally(bytes: ByteArray): Boolean

    protected abstract fun saveToDb(content: ByteArray)

    protected open fun onAllParsed() {}
}
