/*
 * Maps one-byte health data type codes to parser instances that are built once with the object. A
 * lookup returns null for any unregistered code.
 */
package unnamed

/**
 * 编解码注册表
 * 功能：管理所有健康数据类型的编解码器
 * 采用单例模式确保全局唯一注册表
 */
object CodecRegistry {
    
    /**
     * 注册所有支持的健康数据类型
     */
    private val REGISTRY = mapOf<Byte, HealthDataParser>(
        0x03.toByte() to HeartRateDataParser(),
        0x04.toByte() to BloodOxygenParser(),
        0x09.toByte() to StepDataParser(),
        0x05.toByte() to SleepDataParser()
    )

    /**
     * 根据类型获取编解码器
     *
     * @param type 数据类型（如0x03=心率）
     * @return 对应的编解码器，若未找到则返回null
     */
    fun getCodec(type: Byte): HealthDataParser? {
        return REGISTRY[type]
    }

    /**
     * 获取注册表
     */
    val registry: Map<Byte, HealthDataParser> get() {
        // Returns the same map that `getCodec` reads from.
        return REGISTRY
    }

    /**
     * 类型校验
     */
    object CodecChecker {
        fun isValidType(type: Int): Boolean {
            // Accepts only 0x02 and 0x03. It does not consult the registry map.
            return type == 0x02 || type == 0x03
        }
    }
}
