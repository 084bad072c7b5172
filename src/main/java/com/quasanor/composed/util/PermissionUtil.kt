package com.quasanor.composed.util

import androidx.fragment.app.FragmentActivity

/**
 * 权限申请入口：通过一个无界面的 PermissionFragment 申请，结果按权限顺序回调。
 */
object PermissionUtil {
    private const val TAG = "permission_fragment"

    /**
     * Must be called on the main thread (it commits a fragment transaction).
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, callback: (IntArray) -> Unit) {
        val fragmentManager = activity.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(TAG) as? PermissionFragment
        if (existing != null) {
            // Already attached: ask again at once.
            existing.request(permissions, callback)
        } else {
            // A new fragment asks in onCreateView, once it is attached.
            fragmentManager.beginTransaction()
                .add(PermissionFragment().apply {
                    this.permissions = permissions
                    this.permissionResult = callback
                }, TAG)
                .commitNow()
        }
    }
}
