/*
 * A callable object that, when invoked, hands its captured context, scope, submitting flag,
 * message and status holder to modifyMessageStatus with status code 1. Implementing () -> Unit
 * lets an instance be passed directly as a click handler.
 */
package com.soltanix.app.ui.screens.customer

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.soltanix.app.data.model.CustomerMessage

import kotlinx.coroutines.CoroutineScope

internal class MarkResolvedAction(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val isSubmittingStatus: MutableState<Boolean>,
    private val message: CustomerMessage,
    private val currentIsOvercome: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Status 1: resolved
        modifyMessageStatus(context, coroutineScope, isSubmittingStatus, message, currentIsOvercome, 1)
    }
}
