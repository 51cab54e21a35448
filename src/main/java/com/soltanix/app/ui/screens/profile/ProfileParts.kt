/*
 * Provides helpers the profile screens share: a tappable settings row, cache sizing and clearing
 * over the app's internal and external cache folders, and a reader that copies session user fields
 * into caller-owned states. It also holds the preset avatar table. The table is a linked map, so
 * lookups by substring of the stored avatar value try avatar_1 through avatar_8 in that order.
 */
package com.soltanix.app.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.soltanix.app.R
import com.soltanix.app.ui.design.DesignTokens
import com.soltanix.app.utils.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/** A settings row: label, current value and an arrow; the whole row is the tap target. */
@Composable
fun SettingRow(label: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = DesignTokens.Color.textPrimary, modifier = Modifier.weight(1f))
        Text(value, color = DesignTokens.Color.textSecondary)
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = DesignTokens.Color.textTertiary
        )
    }
}

/** Size of the app's cache folders (internal and external), e.g. "12.5KB". */
fun calculateCacheSize(context: Context): String {
    // External storage can be absent, which counts as 0; entries pass CacheSizeFileFilter before
    // their lengths are summed.
    val bytes = context.cacheDir.walk().filter(CacheSizeFileFilter).sumOf { it.length() } +
        (context.externalCacheDir?.walk()?.filter(CacheSizeFileFilter)?.sumOf { it.length() } ?: 0L)
    // Uses binary units with a dot decimal whatever the device locale: 1000 gives "1000B", 1536
    // gives "1.5KB", and 3145728 gives "3.0MB".
    return when {
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> String.format(Locale.US, "%.1fKB", bytes / 1024.0)
        else -> String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0))
    }
}

/** Deletes everything in the app's cache folders; true when all of it went. */
suspend fun clearCache(context: Context): Boolean = withContext(Dispatchers.IO) {
    // Runs on the IO dispatcher. map is eager, so every top-level entry is deleted even after one
    // fails, and empty folders yield true.
    listOfNotNull(context.cacheDir, context.externalCacheDir)
        .flatMap { dir -> dir.listFiles().orEmpty().toList() }
        .map(File::deleteRecursively)
        .all { it }
}

/** Reads the session's name, phone and avatar into the profile's states. */
suspend fun refreshUserData(
    context: Context,
    displayName: MutableState<String>,
    phoneText: MutableState<String>,
    avatarUrl: MutableState<String>,
    hasNetworkAvatar: MutableState<Boolean>,
    currentAvatarResource: MutableState<Int>
) {
    // Nickname, else username, else a fixed default name.
    displayName.value = UserManager.getNickname(context) ?: UserManager.getUsername(context) ?: "暖心居"
    phoneText.value = UserManager.getPhone(context).orEmpty()
    val avatar = UserManager.getAvatarUrl(context).orEmpty()
    avatarUrl.value = avatar
    // Covers both http and https values.
    hasNetworkAvatar.value = avatar.startsWith("http")
    // Only a non-network value picks a preset: the first key it contains, else the app logo. For a
    // network avatar the resource holder is left as it was.
    if (!hasNetworkAvatar.value) {
        currentAvatarResource.value =
            avatarResources.entries.firstOrNull { avatar.contains(it.key) }?.value ?: R.drawable.logo
    }
}

/** The preset avatars by the key stored in the session. */
internal val avatarResources = linkedMapOf(
    "avatar_1" to R.drawable.avatar_1, "avatar_2" to R.drawable.avatar_2, "avatar_3" to R.drawable.avatar_3,
    "avatar_4" to R.drawable.avatar_4, "avatar_5" to R.drawable.avatar_5, "avatar_6" to R.drawable.avatar_6,
    "avatar_7" to R.drawable.avatar_7, "avatar_8" to R.drawable.avatar_8
)
