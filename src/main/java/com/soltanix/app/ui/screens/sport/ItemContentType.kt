/*
 * Adapts a per-item contentType function to lookup by index; an index outside items throws.
 */
package com.soltanix.app.ui.screens.sport

class ItemContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
