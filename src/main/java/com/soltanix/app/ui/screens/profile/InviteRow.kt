package com.soltanix.app.ui.screens.profile

import com.soltanix.app.data.model.InviteNode

/**
 * Pairs a node with its level. It is internal, so InviteTreeScreen.kt can use it.
 */
internal data class InviteRow(
    val node: InviteNode,
    val level: Int
)
