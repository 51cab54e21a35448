/*
 * Shows a prompt asking whether the message's issue is resolved, with two equal-width buttons that
 * pass the same submitting flag, message, scope, context and overcome counter to
 * MarkResolvedAction or MarkUnresolvedAction. Both buttons and both label composables read one
 * isSubmittingState, so while it is true neither button can be pressed.
 */
package com.soltanix.app.ui.screens.customer

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.soltanix.app.data.model.CustomerMessage
import com.soltanix.app.ui.design.DesignTokens
import kotlinx.coroutines.CoroutineScope

/**
 * The caller owns these states; each action receives the same instances, not copies.
 */
class CustomerMessageDetailContent(
    private val isSubmittingState: MutableState<Boolean>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val message: CustomerMessage,
    private val currentIsOvercome: MutableIntState
) {
    /**
     * This is an operator extension on ColumnScope, so it is called with a column receiver; the
     * inner Column adds 14 dp padding and 8 dp between prompt and row.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("问题是否已解决？", color = DesignTokens.Color.textPrimary, style = MaterialTheme.typography.bodyLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(
                    onClick = MarkResolvedAction(context, scope, isSubmittingState, message, currentIsOvercome),
                    modifier = Modifier.weight(1f),
                    enabled = !isSubmittingState.value,
                    colors = ButtonDefaults.buttonColors(containerColor = DesignTokens.Color.accent)
                ) {
                    ResolvedButtonContent(isSubmittingState)
                }
                Button(
                    onClick = MarkUnresolvedAction(context, scope, isSubmittingState, message, currentIsOvercome),
                    modifier = Modifier.weight(1f),
                    enabled = !isSubmittingState.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF7A92A2))
                ) {
                    UnresolvedButtonContent(isSubmittingState)
                }
            }
        }
    }

}
