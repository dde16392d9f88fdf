/*
 * Picks the constructors used to build objectClass and stores them in the ReadConfig as creator
 * and factory. Declared constructors are cached per class in a shared map. When the config has
 * aliases, only constructors with exactly that many parameters are considered. A constructor
 * ending in int and DefaultConstructorMarker becomes factory, and of the rest, the one with the
 * most parameters becomes creator.
 */
package reflect

import app.settings.ReadConfig
import com.alibaba.fastjson2.util.a_2
import java.lang.reflect.Constructor
import kotlin.jvm.KotlinReflectionNotSupportedError
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * 选择反序列化目标类型的构造函数。
 */
object ConstructorSelector {
    /**
     * Kotlin 反射级别：
     * 2 → kotlin.reflect.jvm 可用
     * 1 → 不可用
     */
    val kotlinReflectLevel: Int = try {
        // Only checks that the class can be loaded; any Throwable, errors included, gives level 1.
        Class.forName("kotlin.reflect.jvm.ReflectJvmMapping")
        2
    } catch (e: Throwable) {
        1
    }

    /**
     * 选择目标类的 Constructor。
     *
     * 末尾参数为 (int, DefaultConstructorMarker) 的构造函数记为 factory；
     * 其余构造函数中参数最多的记为 creator。
     * 若给定了参数名，只考虑参数个数与之相同的构造函数。
     */
    fun selectConstructor(config: ReadConfig, objectClass: Class<*>) {
        val seeAlso = config.aliases
        var creator: Constructor<*>? = null
        var maxParamCount = 0

        val constructorCache = a_2.f
        var constructors = constructorCache[objectClass] as Array<Constructor<*>>?
        if (constructors == null) {
            constructors = objectClass.declaredConstructors
            // putIfAbsent leaves an already stored array in place, while this call goes on with
            // its own array.
            constructorCache.putIfAbsent(objectClass, constructors)
        }
        for (constructor in constructors) {
            val paramTypes = constructor.parameterTypes
            val size = paramTypes.size

            if (seeAlso != null && size != seeAlso.size) continue

            // For example, (String, int, DefaultConstructorMarker) has size 3 and ends in int and
            // the marker, so it becomes factory. If several match, the last one seen wins.
            if (size > 2
                && paramTypes[size - 2] == Int::class.javaPrimitiveType
                && paramTypes[size - 1] == DefaultConstructorMarker::class.java
            ) {
                // 带默认参数的 Kotlin 构造函数，记为 factory
                config.factory = constructor
                continue
            }

            // The strict comparison keeps the first constructor among those with equal counts. A
            // no-arg constructor can set creator but leaves maxParamCount at 0.
            if (creator == null || maxParamCount < size) {
                creator = constructor
                maxParamCount = size
            }
        }

        // 仅在 kotlin.reflect.jvm 可用时尝试
        if (maxParamCount != 0) {
            if (kotlinReflectLevel == 2) {
                try {
                    objectClass.kotlin
                    throw KotlinReflectionNotSupportedError()
                } catch (ignored: Throwable) {
                }
            }
        }

        // creator stays null when every constructor was skipped or became factory.
        config.creator = creator
    }
}
