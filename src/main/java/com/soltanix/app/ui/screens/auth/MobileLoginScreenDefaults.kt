package com.soltanix.app.ui.screens.auth

// Default no-op callback for MobileLoginScreen.
private object NoOpCallback : () -> Unit {
    /**
     * Does nothing; as an object, one shared instance serves every caller.
     */
    override fun invoke() {
    }
}
