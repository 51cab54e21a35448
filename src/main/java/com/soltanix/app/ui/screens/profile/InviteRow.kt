package com.soltanix.app.ui.screens.profile

import com.soltanix.app.data.model.InviteNode

/**
 * Pairs a node with its level. It is private, so it is visible only in this file.
 */
private data class InviteRow(
    val node: InviteNode,
    val level: Int
)
