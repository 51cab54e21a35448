/*
 * Wraps a platform WebView in Compose and loads the route's url once, when the view is created.
 */
package com.soltanix.app.ui.screens.webview

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.soltanix.app.ui.components.TopAppBarWithBack
import com.soltanix.app.utils.NetworkUtils

/** Route webview/{url}/{title}: the page in an Android WebView under a top bar with back. */
@Composable
fun WebViewScreen(navController: NavController, url: String, title: String) {
    Scaffold(topBar = { TopAppBarWithBack(title = title, onBack = { navController.popBackStack() }) }) { padding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // With a WebViewClient set, links clicked in the page load inside this WebView
                    // instead of being handed to another app.
                    webViewClient = WebViewClient()
                    // The url goes through resolveUrl, so a configured backend replaces the
                    // ApiConfig base here too. The factory runs only when the view is created, so
                    // a later url change does not reload the page.
                    loadUrl(NetworkUtils.resolveUrl(url))
                }
            },
            modifier = Modifier.fillMaxSize().padding(padding)
        )
    }
}
