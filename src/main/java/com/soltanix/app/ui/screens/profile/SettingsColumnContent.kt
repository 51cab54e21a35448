/*
 * Lays out the profile settings card as a top-aligned column of four SettingRow entries, separated
 * by three dividers: nickname, avatar, phone and email. Each row's shown value comes from a
 * MutableState read during composition, so changing that state recomposes the row with new text.
 * The click handlers are small action objects rebuilt on each composition. They share one
 * NavigationManager and receive the state holders themselves rather than copied strings, so
 * navigation uses whatever value is current when the row is tapped.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager

internal class SettingsColumnContent(private val displayName: MutableState<String>, private val navigationManager: NavigationManager, private val phoneText: MutableState<String>, private val emailText: MutableState<String>) :
    @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(cardScope: ColumnScope) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingRow(
                label = "昵称",
                value = displayName.value,
                onClick = EditNicknameAction(navigationManager, displayName)
            )
            HorizontalDivider(color = DesignTokens.Color.divider)
            // The avatar row shows a fixed label instead of a state value.
            SettingRow(
                label = "头像",
                value = "修改",
                onClick = EditAvatarAction(navigationManager)
            )
            HorizontalDivider(color = DesignTokens.Color.divider)
            SettingRow(
                label = "手机号",
                value = phoneText.value,
                onClick = BindPhoneAction(navigationManager, phoneText)
            )
            HorizontalDivider(color = DesignTokens.Color.divider)
            SettingRow(
                label = "邮箱",
                value = emailText.value,
                onClick = BindEmailAction(navigationManager, emailText)
            )
        }
    }
}
