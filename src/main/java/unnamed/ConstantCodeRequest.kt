/*
 * Declares a request that passes the fixed code 27 to AbstractSdkBase.
 */
package unnamed

class ConstantCodeRequest : AbstractSdkBase(27)
