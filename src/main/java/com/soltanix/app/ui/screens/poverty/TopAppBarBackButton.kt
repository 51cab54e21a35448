/*
 * Composable back button that draws an IconButton whose click calls the onNavigateToList callback
 * given at construction.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class TopAppBarBackButton(
    private val onNavigateToList: () -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(onClick = onNavigateToList) {
        }
    }
}
