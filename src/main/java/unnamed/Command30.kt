/*
 * Declares Command30 as an AbstractSdkBase built with 30 and nothing more.
 */
package unnamed

class Command30 : AbstractSdkBase(30)
