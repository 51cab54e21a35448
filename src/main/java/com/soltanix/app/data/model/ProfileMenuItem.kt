package com.soltanix.app.data.model

/** One row of a settings menu card. */
data class ProfileMenuItem(
    val title: String,
    val subtitle: String,
    val onClick: () -> Unit
)
