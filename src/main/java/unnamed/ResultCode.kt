package unnamed

/**
 * 结果码
 * @param code 结果码
 * @param message 结果消息
 */
sealed class ResultCode(val code: Int, val message: String) {
    /**
     * 操作失败
     * @param code 失败码
     * @param message 失败消息
     */
    class Failure(code: Int, message: String) : ResultCode(code, message)

    /**
     * 操作出错
     * @param code 错误码
     * @param message 错误消息
     */
    class Error(code: Int, message: String) : ResultCode(code, message)
}
