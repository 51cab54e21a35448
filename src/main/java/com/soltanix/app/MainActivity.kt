package com.soltanix.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.soltanix.app.ui.components.PrivacyPolicyDialog
import com.soltanix.app.ui.design.SoltaNixTheme
import com.soltanix.app.ui.navigation.SoltaNixApp
import com.soltanix.app.utils.PrivacyPolicyManager

/** The launcher: the privacy consent on first start, then the app. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PrivacyPolicyManager.initialize(this)
        setContent {
            SoltaNixTheme {
                var agreed by remember { mutableStateOf(PrivacyPolicyManager.hasUserAgreedToPrivacyPolicy(this)) }
                if (agreed) {
                    SoltaNixApp()
                } else {
                    PrivacyPolicyDialog(
                        onAgree = {
                            PrivacyPolicyManager.recordUserAgreement(this)
                            agreed = true
                        },
                        onDecline = { finish() }
                    )
                }
            }
        }
    }
}
