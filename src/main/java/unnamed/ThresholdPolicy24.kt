/*
 * Passes the fixed value 24 to AbstractSdkBase and adds nothing else.
 */
package unnamed

class ThresholdPolicy24 : AbstractSdkBase(24)
