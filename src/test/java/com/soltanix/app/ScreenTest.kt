package com.soltanix.app

import android.content.Context
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule

/** What the screen tests share: the backend stand-in, the compose rule and the NavHost's controller. */
abstract class ScreenTest {
    @get:Rule
    val backend = BackendRule()

    @get:Rule
    val compose = appComposeRule()
    protected val context: Context = ApplicationProvider.getApplicationContext()
    protected lateinit var nav: NavHostController

    protected fun route() = nav.currentBackStackEntry?.destination?.route
    protected fun arg(name: String) = nav.currentBackStackEntry?.arguments?.getString(name)
}
