// Stand-in for the app core's process and app-info helpers (outside code).
package com.bytedance.ttgame.sdk.module.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object ProcessUtils {
    /** This pid's name among ActivityManager's running processes, "" when it is not listed. */
    @JvmStatic
    fun getProcessName(context: Context): String {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ""
    }

    @JvmStatic
    fun isInMainProcess(context: Context): Boolean = getProcessName(context) == context.packageName
}

object AppInfoUtil {
    @JvmStatic
    fun getAppVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
