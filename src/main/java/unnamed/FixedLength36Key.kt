/*
 * Passes the constant 36 to AbstractSdkBase and declares nothing else.
 */
package unnamed

class FixedLength36Key : AbstractSdkBase(36)
