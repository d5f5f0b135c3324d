/*
 * Both extensions pass the resource or text straight to ToastUtils.show.
 */
package ui

import android.content.Context
import toast.ToastUtils

/**
 * 在页面上弹出短提示：字符串资源或文字。
 */
fun Context.toast(resId: Int) = ToastUtils.show(resId)

fun Context.toast(text: String?) = ToastUtils.show(text)
