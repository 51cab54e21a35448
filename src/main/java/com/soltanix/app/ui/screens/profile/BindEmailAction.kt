/*
 * Opens the email binding screen with the current email text, which is read from the shared state
 * at click time rather than at construction.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.soltanix.app.ui.navigation.NavigationManager

internal class BindEmailAction(private val navigationManager: NavigationManager, private val emailText: MutableState<String>) :
    () -> Unit {
    override fun invoke() {
        navigationManager.navigateToBindEmail(emailText.value)
    }
}
