/*
 * Immutable holder for one tool's two saved inputs and its result text.
 */
package com.soltanix.app.ui.screens.home

data class HomeToolSnapshot(
    val inputA: String,
    val inputB: String,
    val resultText: String
)
