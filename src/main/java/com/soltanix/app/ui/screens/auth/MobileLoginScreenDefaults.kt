package com.soltanix.app.ui.screens.auth

// Default no-op callbacks for MobileLoginScreen.
private object MobileLoginScreenLambda1 : () -> Unit {
    /**
     * Does nothing; as an object, one shared instance serves every caller.
     */
    override fun invoke() {
    }
}

private object MobileLoginScreenLambda2 : () -> Unit {
    override fun invoke() {
    }
}

private object MobileLoginScreenLambda3 : () -> Unit {
    override fun invoke() {
    }
}

private object MobileLoginScreenLambda4 : () -> Unit {
    override fun invoke() {
    }
}
