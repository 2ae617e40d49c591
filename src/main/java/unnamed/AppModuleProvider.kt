/*
 * Hands out the current location manager, or a new BaseManager as the alternate source.
 */
package unnamed

object AppModuleProvider : DataSourceProvider {
    override fun getSource(): AppLocationManager {
        return LocationManagers.current
    }

    override fun getAlternateSource(): BaseManager {
        return BaseManager()
    }
}
