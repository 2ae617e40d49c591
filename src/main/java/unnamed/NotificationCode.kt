/*
 * An AbstractSdkBase that only passes 29 to its base constructor.
 */
package unnamed

class NotificationCode : AbstractSdkBase(29)
