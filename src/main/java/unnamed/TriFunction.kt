package unnamed

import kotlin.jvm.internal.FunctionBase

/**
 * 接收三个参数的函数式接口。
 * @param P1 参数类型 1
 * @param P2 参数类型 2
 * @param P3 参数类型 3
 * @param R 函数执行结果类型
 */
interface TriFunction<in P1, in P2, in P3, out R> : FunctionBase<R> {

    /**
     * 函数式接口方法。
     * @param first 参数 1
     * @param second 参数 2
     * @param third 参数 3
     * @return 函数执行结果。
     */
    fun apply(first: P1, second: P2, third: P3): R
}
