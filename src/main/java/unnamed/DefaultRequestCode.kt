/*
 * Subclass of AbstractSdkBase that passes 13 to its constructor.
 */
package unnamed

class DefaultRequestCode : AbstractSdkBase(13)
