/*
 * A concrete AbstractSdkBase that passes 25 to its constructor.
 */
package unnamed

class PageSize25Base : AbstractSdkBase(25)
