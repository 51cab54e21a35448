// Host stand-in for starting the app here: there is no Android device, so Robolectric hosts it.
// It starts the backend stand-in in-process, points the app's backend setting at it, launches
// MainActivity with the launcher intent and prints the texts the screen shows. Not a test: the
// test command leaves it out; README gives its command.
package com.soltanix.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.stub.backend.BackendServer
import kotlinx.coroutines.Dispatchers
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    @Test
    fun start() {
        val backend = BackendServer().start()
        System.setProperty(NetworkUtils.BACKEND_PROPERTY, backend.baseUrl)
        println("backend stand-in at ${backend.baseUrl}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.soltanix.app", MainActivity::class.java.name)
        ActivityScenario.launch<MainActivity>(launcher).use {
            printScreen("first start")
            compose.onNodeWithText("同意并继续").performClick()
            printScreen("after consent")
        }
        backend.stop()
    }

    private fun printScreen(label: String) {
        compose.waitForIdle()
        val texts = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        println("===== screen: $label =====\n" + texts.joinToString("\n"))
    }
}
