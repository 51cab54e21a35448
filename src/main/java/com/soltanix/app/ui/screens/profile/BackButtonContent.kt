/*
 * Renders a back arrow icon button whose click pops the navigation back stack through
 * PopBackStackAction. The class is itself a composable lambda, so an instance fits any composable
 * slot.
 */
package com.soltanix.app.ui.screens.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class BackButtonContent(private val navController: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = PopBackStackAction(navController = navController),
            content = {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
        )
    }
}
