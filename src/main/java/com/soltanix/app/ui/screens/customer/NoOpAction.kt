/*
 * File-private callback object whose invocation does nothing and returns Unit.
 */
package com.soltanix.app.ui.screens.customer

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
