package com.soltanix.app.ui.screens.home

/**
 * Behaves exactly like MainHomeContentNoopAction; calling it does nothing.
 */
internal object MainHomeContentNoopAction2 : () -> Unit {
    override fun invoke() = Unit
}
