package com.soltanix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import com.soltanix.app.ui.design.DesignTokens

/**
 * A top bar with a title and a back arrow that calls onBack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBarWithBack(
    title: String,
    onBack: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = topAppBarWithBackContent
) {
    TopAppBar(
        title = { Text(text = title, color = DesignTokens.Color.textPrimary) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(containerColor = DesignTokens.Color.cardBackground)
    )
}

/**
 * It emits no UI, so any RowScope slot given this stays empty.
 */
internal val topAppBarWithBackContent: @Composable RowScope.() -> Unit = {}
