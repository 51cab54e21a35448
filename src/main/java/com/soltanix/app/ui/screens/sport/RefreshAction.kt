/*
 * Starts the suspend refresh in the held scope on each call, returning without waiting for it.
 */
package com.soltanix.app.ui.screens.sport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshAction(
    private val coroutineScope: CoroutineScope,
    private val refresh: suspend () -> Unit
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            refresh()
        }
    }
}
