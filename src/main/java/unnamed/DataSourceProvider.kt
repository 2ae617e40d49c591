package unnamed

/**
 * 数据源提供者接口，用于获取各种数据源
 */
interface DataSourceProvider {
    /**
     * 获取实际数据源
     */
    fun getSource(): DataSource

    /**
     * 获取替代数据源
     */
    fun getAlternateSource(): BaseManager
}
