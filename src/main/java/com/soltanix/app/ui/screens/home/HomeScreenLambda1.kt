package com.soltanix.app.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Save label for a RowScope slot, such as Button content; inherits the slot's content colour.
 */
internal val HomeScreenLambda1: @Composable RowScope.() -> Unit = {
    Text("保存")
}
