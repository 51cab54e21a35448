/*
 * Shared zero-argument handler for places that need a click action but take no step.
 */
package com.soltanix.app.ui.screens.home

/** Does nothing. */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
