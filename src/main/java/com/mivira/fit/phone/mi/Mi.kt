package com.mivira.fit.phone.mi

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/** Xiaomi's own permission for starting activities from the background (its app-op 10021). */
object Mi {
    /** Allowed unless the phone's app-op says otherwise; phones without it count as allowed. */
    fun isAllowed(context: Context): Boolean = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val check = AppOpsManager::class.java.getMethod("checkOpNoThrow", Int::class.java, Int::class.java, String::class.java)
        check.invoke(ops, 10021, Process.myUid(), context.packageName) as Int == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        true
    }
}
