/*
 * Wraps refreshUserData as a suspending action that takes a CoroutineScope and passes it the
 * context and five profile states.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class RefreshUserDataAction(
    private val context: Context,
    private val displayName: MutableState<String>,
    private val phoneText: MutableState<String>,
    private val avatarUrl: MutableState<String>,
    private val hasNetworkAvatar: MutableState<Boolean>,
    private val currentAvatarResource: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs in the caller's coroutine, so the caller suspends until refreshUserData returns.
        refreshUserData(
            context,
            displayName,
            phoneText,
            avatarUrl,
            hasNetworkAvatar,
            currentAvatarResource
        )
    }
}
