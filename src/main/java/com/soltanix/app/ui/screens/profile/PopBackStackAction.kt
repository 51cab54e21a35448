/*
 * Pops the top destination off the given NavController's back stack when invoked.
 */
package com.soltanix.app.ui.screens.profile

import androidx.navigation.NavController

internal class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
