/*
 * Opens the bind-phone screen with the current phone text.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

private class NavigateToBindPhone(
    private val navigationManager: NavigationManager,
    private val phoneText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Phone text that is empty or only whitespace is replaced by the fixed label 未绑定 (not
        // bound).
        navigationManager.navigateToBindPhone(phoneText.value.ifBlank { "未绑定" })
    }
}
