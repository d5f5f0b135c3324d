package app.di

import org.koin.core.module.Module

/**
 * 基础构建
 *
 * @param createdAtStart 是否启动时创建
 * @param moduleDeclaration 模块声明
 * @return 模块
 */
inline fun createModule(createdAtStart: Boolean = false, moduleDeclaration: (Module) -> Unit) = Module(createdAtStart).apply {
    // The declaration runs on the new module before it is returned.
    moduleDeclaration(this)
}
