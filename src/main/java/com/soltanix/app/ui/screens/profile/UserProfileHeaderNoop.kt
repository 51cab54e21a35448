/*
 * A shared do-nothing callback for any place where a () -> Unit must be supplied but nothing
 * should happen.
 */
package com.soltanix.app.ui.screens.profile

private object UserProfileHeaderNoop : () -> Unit {
    override fun invoke() {
    }
}
