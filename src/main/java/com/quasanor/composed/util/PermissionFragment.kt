/*
 * Requests runtime permissions from inside a Fragment. The caller sets permissions and
 * permissionResult before showing it, and onCreateView then passes them to request.
 * onRequestPermissionsResult hands the grant results back to that callback. Calling request
 * directly replaces both stored values.
 */
package com.quasanor.composed.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * 申请权限的fragment
 * 兼容google官方权限申请方式
 */
class PermissionFragment : Fragment() {
    //各权限是否需要展示申请理由
    private val showRationaleList = ArrayList<Boolean>()
    var permissionResult: ((IntArray) -> Unit)? = null

    companion object {
        /**
         * 权限请求code
         */
        const val REQUEST_CODE = 10086
    }

    var permissions: Array<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //在fragment显示后直接请求
        if (permissions != null) {
            // Runs on every view creation, so a recreated view asks again with the stored
            // permissions and callback.
            request(permissions!!, permissionResult)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 申请权限
     * @param permissions 要申请的权限列表
     */
    fun request(permissions: Array<String>, permissionResult: ((IntArray) -> Unit)?) {
        // Cleared first so its entries line up, index for index, with the permissions array of the
        // current request.
        showRationaleList.clear()
        for (permission in permissions) {
            showRationaleList.add(shouldShowRequestPermissionRationale(permission))
        }
        this.permissionResult = permissionResult
        this.permissions = permissions
        requestPermissions(permissions, REQUEST_CODE)
    }

    /**
     * 接收权限申请回调
     * @param requestCode 请求code
     * @param permissions    权限数组
     * @param grantResults 结果数组
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results that carry any other request code are ignored. When permissionResult is null,
        // grantResults is dropped.
        if (REQUEST_CODE == requestCode) {
            permissionResult?.invoke(grantResults)
        }
    }
}
