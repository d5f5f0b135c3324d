package app.di

import kotlin.reflect.KClass
import org.koin.core.instance.c_2
import os.a_2

/**
 * 基础绑定：为定义追加一个类型并登记映射
 *
 * @receiver 模块与实例工厂
 * @param clazz 追加的类型
 * @return 原对象
 */
inline infix fun Pair<a_2, c_2<*>>.bindToModule(clazz: KClass<*>): Pair<a_2, c_2<*>> {
    // The type set is extended first, then the mapping below is registered for clazz.
    second.f().g(second.f().f().plus(clazz))
    first.e(org.koin.core.definition.a_2.a(clazz, second.f().d(), second.f().e()), second, true)
    // Returns the receiver so several bindToModule calls can be chained.
    return this
}
