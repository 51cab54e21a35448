/*
 * Composable column holding two SettingRow entries separated by a divider. The first row shows
 * cacheSize, or a fixed label while isClearingCache is true, and gets a ClearCacheAction built
 * from the scope, context and both states. The second row has an empty value and gets a
 * ShowLogoutDialogAction.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.soltanix.app.ui.design.DesignTokens
import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.PersonalSettingsCardContent(
    isClearingCache: MutableState<Boolean>,
    cacheSize: MutableState<String>,
    scope: CoroutineScope,
    context: Context,
    showLogoutDialog: MutableState<Boolean>,
) {
    // The cache row's handler is rebuilt on every recomposition. The logout row's handler is
    // remembered without keys, so it keeps the first showLogoutDialog it received.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 缓存大小
        SettingRow(
            label = "缓存大小",
            value = if (isClearingCache.value) "清理中..." else cacheSize.value,
            onClick = ClearCacheAction(scope, isClearingCache, context, cacheSize)
        )

        HorizontalDivider(color = DesignTokens.Color.divider)

        // 退出登录
        SettingRow(
            label = "退出登录",
            value = "",
            onClick = remember { ShowLogoutDialogAction(showLogoutDialog) }
        )
    }
}
