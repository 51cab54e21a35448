/*
 * Cleanup result for a Compose DisposableEffect: when the effect leaves composition or restarts,
 * it unregisters the destination listener from the NavController.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController

private class NavListenerDisposable(
    private val navController: NavController,
    private val listener: NavController.OnDestinationChangedListener
) : DisposableEffectResult {
    override fun dispose() {
        navController.removeOnDestinationChangedListener(listener)
    }
}
