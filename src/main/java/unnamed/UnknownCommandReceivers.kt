package unnamed

/*
 * Receivers MiviRaWatchManager registers whose watch commands are not in the tree (named after the
 * Xiaomi system events, light intensity, wrist raise, ad removal and actions). Without a known
 * command id their key takes no command.
 */
class XiaomiSystemEventReceiver : BaseSettingCommand(null)

class LightIntensityReceiver : BaseSettingCommand(null)

class WristRaiseReceiver : BaseSettingCommand(null)

class AdRemovalReceiver : BaseSettingCommand(null)

class ActionReceiver : BaseSettingCommand(null)
