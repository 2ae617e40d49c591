/*
 * Declares Command37 as an AbstractSdkBase built with 37 and nothing more.
 */
package unnamed

class Command37 : AbstractSdkBase(37)
