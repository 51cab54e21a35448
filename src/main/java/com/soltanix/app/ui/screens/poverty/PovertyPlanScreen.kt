/*
 * Shows the poverty-plan landing screen. On first composition it posts the user id, with a token
 * header when one exists, to the config endpoint and stores the parsed config in remembered state,
 * which drives both the hero card and the action card. The hero card picks a poster from three
 * optional fields and otherwise shows a gradient banner. The apply and record buttons send
 * signed-out users to login with the destination's route name. A public-list button appears only
 * when the config supplies a year-month.
 */
package com.soltanix.app.ui.screens.poverty

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.soltanix.app.data.model.PovertyConfigData
import com.soltanix.app.data.model.PovertyConfigResponse
import com.soltanix.app.ui.components.CustomButton
import com.soltanix.app.ui.components.common.BottomNavigationBar
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.ui.navigation.NavigationManager
import com.soltanix.app.utils.NetworkResult
import com.soltanix.app.utils.NetworkUtils
import com.soltanix.app.utils.UserManager
import com.soltanix.app.utils.constants.ApiConfig

@Composable
fun PovertyPlanScreen(
    navController: NavController,
    navigationManager: NavigationManager
) {
    val context = LocalContext.current
    // Starts as an empty PovertyConfigData so the screen can render before the request finishes.
    // It is replaced only on a successful, parseable response, so a failed request leaves the
    // defaults and the fallback texts showing.
    val config = remember { mutableStateOf(PovertyConfigData()) }

    // Keyed on Unit, so the request runs once each time the screen enters composition and not on
    // every recomposition. Leaving and re-entering the screen fetches the config again.
    LaunchedEffect(Unit) {
        val token = UserManager.getToken(context)
        // A null or empty token sends no header at all rather than a header with an empty value.
        val headers = if (token.isNullOrEmpty()) emptyMap() else mapOf("token" to token)
        // With no stored user id the request still goes out, using the string "0" as the id.
        val userId = UserManager.getUserId(context) ?: "0"
        val response = NetworkUtils.postForm(
            ApiConfig.Poverty.GET_CONFIG,
            mapOf("user_id" to userId),
            context,
            headers
        )
        if (response is NetworkResult.Success) {
            // A parse failure or a null data field is dropped without any message, and config
            // keeps its previous value.
            NetworkUtils.parseJson(response.data, PovertyConfigResponse::class.java)?.data?.let {
                config.value = it
            }
        }
    }

    Scaffold(
        containerColor = DesignTokens.Color.pageBackground,
        bottomBar = {
            BottomNavigationBar(
                -1,
                { index ->
                    when (index) {
                        // Indexes 0 to 2 are the three tabs; "我的" needs login like its siblings.
                        0 -> navController.navigate("main")
                        1 -> navController.navigate("sport_main")
                        // Only this tab checks login; it passes "profile_main" to login when
                        // signed out. Any index other than 0 to 2 does nothing, because the when
                        // has no else branch.
                        2 -> if (UserManager.isLoggedIn(context)) {
                            navController.navigate("profile_main")
                        } else {
                            navigationManager.navigateToLogin("profile_main")
                        }
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Reads config.value, so this recomposes with the fetched data once the LaunchedEffect
            // assigns it.
            PovertyHeroCard(config.value)
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = DesignTokens.Color.cardBackground
                )
            ) {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text(
                        text = "扶贫计划",
                        color = DesignTokens.Color.textPrimary,
                        fontWeight = FontWeight.SemiBold
                    )
                    // A null, empty or whitespace-only message falls back to the built-in hint
                    // text.
                    Text(
                        text = config.value.message?.takeIf { it.isNotBlank() }
                            ?: "完成申请信息填写后，等待平台审核与发放安排。",
                        color = DesignTokens.Color.textSecondary
                    )
                    CustomButton(
                        text = "立即申请",
                        onClick = {
                            if (UserManager.isLoggedIn(context)) {
                                navigationManager.navigateToPovertyApplicationForm()
                            } else {
                                // Signed-out users go to login with the route name of the screen
                                // they asked for. The record button below follows the same
                                // pattern.
                                navigationManager.navigateToLogin("poverty_application_form")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = DesignTokens.Color.primary
                    )
                    CustomButton(
                        text = "申请记录",
                        onClick = {
                            if (UserManager.isLoggedIn(context)) {
                                navigationManager.navigateToPovertyApplicationList()
                            } else {
                                navigationManager.navigateToLogin("poverty_application_list")
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = DesignTokens.Color.accent
                    )
                    // Copied into a local so the null-or-blank check smart-casts it to a non-null
                    // String for both the label and the click lambda. A read through the state's
                    // value property would not smart-cast.
                    val yearMonth = config.value.year_month
                    if (!yearMonth.isNullOrBlank()) {
                        CustomButton(
                            text = "查看 $yearMonth 名单",
                            onClick = {
                                navigationManager.navigateToPovertyPublic(yearMonth)
                            },
                            modifier = Modifier.fillMaxWidth(),
                            backgroundColor = DesignTokens.Color.statusInfo
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Composable
private fun PovertyHeroCard(config: PovertyConfigData) {
    val context = LocalContext.current
    // Takes the first non-null of poster, posterImage and image. The elvis chain skips only nulls,
    // so an empty string stops it. For example, poster "" with image "a.jpg" yields "", and the
    // blank check below then shows the gradient.
    val image = config.poster ?: config.posterImage ?: config.image

    // The height is fixed at 190dp, so the card keeps its size whether it shows the image or the
    // gradient.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .height(190.dp),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = DesignTokens.Color.cardBackground)
    ) {
        if (!image.isNullOrBlank()) {
            // The stored path is expanded by ApiConfig.getFullUrl and then passed through
            // NetworkUtils.resolveUrl before loading. Crop fills the fixed-size card and trims
            // whatever does not fit its aspect ratio.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(NetworkUtils.resolveUrl(ApiConfig.getFullUrl(image)))
                    .crossfade(true)
                    .build(),
                contentDescription = "扶贫计划海报",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            // Shown whenever the chosen image path is null or blank, including after a failed
            // config request.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                DesignTokens.Color.gradientStart,
                                DesignTokens.Color.gradientEnd
                            )
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "扶贫计划",
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
