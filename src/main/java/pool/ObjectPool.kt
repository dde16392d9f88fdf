package pool

import recycling.Recyclable

/**
 * 简单的对象池，追踪任何非空对象。
 * @param maxPoolSize 池的最大容量。
 * @throws IllegalArgumentException 若 maxPoolSize 不大于 0。
 */
open class ObjectPool(maxPoolSize: Int) {
    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    /** 对象池本身的存储区。 */
    val items = arrayOfNulls<Any?>(maxPoolSize)

    /** 池中当前元素的数量。 */
    var size: Int = 0

    /** 默认大小为 256 的无参构造函数。 */
    constructor() : this(256)

    /**
     * 从此池获取一个对象。
     * null 表示没有可用的对象。
     * @return 最近放入池中的对象，池为空时为 null。
     */
    open fun acquire(): Any? = if (size > 0) {
        // LIFO: the most recently released object comes back first. The slot is nulled so the pool
        // keeps no reference to it.
        val result: Any? = items[size - 1]
        items[size - 1] = null
        --size
        result
    } else null

    /**
     * 将对象归还至池中，池已满时忽略。
     *
     * @param instance 要归还到池的实例。
     */
    open fun release(instance: Recyclable) {
        // Unlike tryRelease, this skips the duplicate check and silently drops the instance when
        // the pool is full.
        if (size < items.size) {
            items[size] = instance
            ++size
        }
    }

    /**
     * 尝试将对象释放回池中。
     * true 表示实例已置入池内；false 表示池已满。
     *
     * @param instance 要尝试释放到此池的实例。
     * @return true 表示已置入池，false 表示没有。
     * @throws IllegalStateException 若实例已在池内时调用此方法。
     */
    open fun tryRelease(instance: Any): Boolean {
        var alreadyInPool: Boolean = false
        // Uses an identity (===) scan, so an equal but distinct object is accepted. The cost is
        // O(size).
        for (i in 0 until size) {
            if (items[i] === instance) {
                alreadyInPool = true
                break
            }
        }
        // Throws before any state change, so the pool is left unchanged.
        check(!alreadyInPool) { "Already in the pool!" }
        return if (size < items.size) {
            items[size] = instance
            ++size
            true
        } else false
    }
}
