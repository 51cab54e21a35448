/*
 * Wraps onCompleteToday as a callable object that forwards each call to it.
 */
package com.soltanix.app.ui.screens.sport

private class CompleteTodayAction(
    private val onCompleteToday: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onCompleteToday()
    }
}
