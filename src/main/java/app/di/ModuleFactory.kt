package app.di

import os.a_2

/**
 * 基础构建
 *
 * @param createdAtStart 是否启动时创建
 * @param moduleDeclaration 模块声明
 * @return 模块
 */
inline fun createModule(createdAtStart: Boolean = false, moduleDeclaration: (a_2) -> Unit) = a_2(createdAtStart).apply {
    // The declaration runs on the new module before it is returned.
    moduleDeclaration(this)
}
