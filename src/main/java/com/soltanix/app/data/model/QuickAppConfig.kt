/*
 * Gson reads this config, and because every field has a default, a missing JSON key keeps that
 * default.
 */
package com.soltanix.app.data.model

import com.google.gson.annotations.SerializedName

data class QuickAppConfig(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("app_name")
    val appName: String = ""
)
