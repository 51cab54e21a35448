package com.soltanix.app.ui.screens.poverty

/**
 * A stateless object, so every use shares one do-nothing instance.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
