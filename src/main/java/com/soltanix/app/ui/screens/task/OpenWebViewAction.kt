/*
 * Adapts openWebView to a one-argument URL callback by holding the context and a navigation
 * manager that may be null.
 */
package com.soltanix.app.ui.screens.task

import android.content.Context
import com.soltanix.app.ui.navigation.NavigationManager

internal class OpenWebViewAction(
    private val context: Context,
    private val navigationManager: NavigationManager?
) : (String) -> Unit {
    override fun invoke(url: String) {
        openWebView(context, url, navigationManager)
    }
}
