/*
 * Shows short toasts. The error and success helpers behave the same, and only showTopToast moves
 * the toast.
 */
package com.soltanix.app.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtils {
    fun showErrorToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showSuccessToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showTopToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).apply {
            // Pinned top-centre, 120 pixels below the top edge.
            setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 120)
        }.show()
    }
}
