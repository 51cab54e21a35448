/*
 * Opens the phone binding screen with the current phone text, which is read from the shared state
 * at click time rather than at construction.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

internal class BindPhoneAction(private val navigationManager: NavigationManager, private val phoneText: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        navigationManager.navigateToBindPhone(phoneText.value)
    }
}
