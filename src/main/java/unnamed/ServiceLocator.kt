/*
 * One map from interface class to implementation; registering again replaces the old one, and get
 * throws IllegalStateException for an unregistered type.
 */
package unnamed

/**
 * 按接口类型查找服务实现
 */
object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> get(type: Class<T>): T {
        return type.cast(services[type] ?: throw IllegalStateException("no service for ${type.name}"))
    }
}
