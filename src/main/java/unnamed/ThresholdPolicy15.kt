/*
 * Passes the fixed value 15 to AbstractSdkBase and adds nothing else.
 */
package unnamed

class ThresholdPolicy15 : AbstractSdkBase(15)
