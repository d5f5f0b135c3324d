/*
 * Opens a URL in any app that handles a view intent, and reports whether the active network is
 * connected; both are static, so Java callers need no instance.
 */
package core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import appcontext.AppContextHolder

/**
 * 我的页的页面辅助：用系统浏览器打开协议等网页，判断当前是否有网络。
 */
object PageHelper {

    @JvmStatic
    fun openWebPage(activity: Activity?, url: String?, title: String?) {
        // A null activity, or a null or empty URL, opens nothing; the title goes along only when
        // it is non-empty.
        if (activity == null || TextUtils.isEmpty(url)) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (!TextUtils.isEmpty(title)) intent.putExtra(Intent.EXTRA_TITLE, title)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 没有能打开网页的应用时不做处理
        }
    }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        // A missing connectivity service and a missing active network both give false.
        val cm = AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
