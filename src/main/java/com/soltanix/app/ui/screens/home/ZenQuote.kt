/*
 * Holds a quote's text and an optional explanation, which is empty by default.
 */
package com.soltanix.app.ui.screens.home

data class ZenQuote(
    val text: String,
    val explain: String = ""
)
