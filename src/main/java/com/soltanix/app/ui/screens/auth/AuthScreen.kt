/*
 * Switches between a mobile login form and a password login form inside one composable, keeping
 * the shown form in remembered state. Each form gets a callback that flips that state to the other
 * form, while login success and the privacy policy and user agreement navigation go straight
 * through to the caller.
 */
package com.soltanix.app.ui.screens.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun AuthScreen(
    onLoginSuccess: () -> Unit = {},
    onNavigateToPrivacyPolicy: () -> Unit = {},
    onNavigateToUserAgreement: () -> Unit = {}
) {
    // Starts on the mobile form, and remember keeps the choice across recompositions but not after
    // leaving the composition.
    var currentScreen by remember { mutableStateOf(AuthScreenType.MOBILE_LOGIN) }

    when (currentScreen) {
        AuthScreenType.MOBILE_LOGIN -> {
            MobileLoginScreen(
                onLoginSuccess = onLoginSuccess,
                onNavigateToPrivacyPolicy = onNavigateToPrivacyPolicy,
                onNavigateToUserAgreement = onNavigateToUserAgreement,
                onNavigateToPasswordLogin = { currentScreen = AuthScreenType.PASSWORD_LOGIN }
            )
        }
        AuthScreenType.PASSWORD_LOGIN -> {
            // Its onNavigateToMobileLogin returns to the mobile login form.
            LoginScreen(
                onLoginSuccess = onLoginSuccess,
                onNavigateToMobileLogin = { currentScreen = AuthScreenType.MOBILE_LOGIN },
                onNavigateToPrivacyPolicy = onNavigateToPrivacyPolicy,
                onNavigateToUserAgreement = onNavigateToUserAgreement
            )
        }
    }
}
