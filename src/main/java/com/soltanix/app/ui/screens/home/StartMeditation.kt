/*
 * Binds a fixed minute count to the meditation start callback, so it can serve as a no-argument
 * handler.
 */
package com.soltanix.app.ui.screens.home

internal class StartMeditation(
    private val onStartMeditation: (Int) -> Unit,
    private val minutes: Int,
) : () -> Unit {
    override fun invoke() {
        onStartMeditation(this.minutes)
    }
}
