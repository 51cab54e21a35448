package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Cancel label in a RowScope slot, taking colour and style from its surroundings.
 */
internal val HomeScreenLambda11: @Composable RowScope.() -> Unit = {
    Text("取消")
}
