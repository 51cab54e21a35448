/*
 * Shared callback that does nothing, for slots that require a lambda.
 */
package com.soltanix.app.ui.screens.poverty

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
