/*
 * Clears the app cache in a coroutine and refreshes the displayed cache size, using a shared busy
 * flag so that taps during a clearing run do nothing.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soltanix.app.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearCacheAction(private val scope: CoroutineScope, private val isClearingCache: MutableState<Boolean>, private val context: Context, private val cacheSize: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        if (isClearingCache.value) {
            return
        }
        scope.launch {
            isClearingCache.value = true
            val success = clearCache(context)
            // The size is recalculated whether clearing succeeded or not, and before the busy flag
            // is reset.
            cacheSize.value = calculateCacheSize(context)
            isClearingCache.value = false
            // The toast text depends on the Boolean that clearCache returns.
            if (success) {
                ToastUtils.showSuccessToast(context, "缓存清理成功")
            } else {
                ToastUtils.showErrorToast(context, "缓存清理失败")
            }
        }
    }
}
