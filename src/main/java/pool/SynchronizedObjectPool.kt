package pool

import recycling.Recyclable

/**
 * 线程安全的 [ObjectPool]，获取与释放都在锁内进行。
 * @param maxPoolSize 池的最大容量。
 */
class SynchronizedObjectPool(maxPoolSize: Int) : ObjectPool(maxPoolSize) {
    /** 同步所用的锁。 */
    val lock = Any()

    /**
     * 从 ObjectPool 获取一个对象。
     * null 表示没有可用的对象。
     *
     * @return 最近放入池中的对象，池为空时为 null。
     */
    override fun acquire(): Any? = synchronized(lock) {
        super.acquire()
    }

    /**
     * 将对象归还至池中，池已满时忽略。
     *
     * @param instance 要归还到池的实例。
     */
    override fun release(instance: Recyclable) = synchronized(lock) {
        super.release(instance)
    }

    /**
     * 尝试将对象释放回池中。
     * true 表示实例已置入池内；false 表示池已满。
     *
     * @param instance 要尝试释放到此池的实例。
     * @return true 表示已置入池，false 表示没有。
     * @throws IllegalStateException 若实例已在池内时调用此方法。
     */
    override fun tryRelease(instance: Any): Boolean = synchronized(lock) {
        // The duplicate check and the insert share one lock hold, so two threads cannot both add
        // the same instance.
        super.tryRelease(instance)
    }
}
