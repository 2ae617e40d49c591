/*
 * Declares a command type that passes code 26 to AbstractSdkBase.
 */
package unnamed

class CommandCode26 : AbstractSdkBase(26)
