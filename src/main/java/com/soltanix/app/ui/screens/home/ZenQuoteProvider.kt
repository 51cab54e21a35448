/*
 * Serves one fixed quote per day, picked by cycling through a built-in list.
 */
package com.soltanix.app.ui.screens.home

object ZenQuoteProvider {

    private val quotes = listOf(
        ZenQuote(
            text = "三次深呼吸",
            explain = "找个安静的时刻，闭上眼睛，感受三次深呼吸。"
        ),
        ZenQuote(
            text = "一念放下，万般自在",
            explain = "把今天的一件小烦恼写下来，告诉自己暂时放一放。"
        ),
        ZenQuote(
            text = "慢下来，也是一种前进",
            explain = "哪怕只停下来一分钟，望向窗外，也是一种休息。"
        ),
        ZenQuote(
            text = "但行好事，莫问前程",
            explain = "为自己或他人做一件小小的善事，不必计较回报。"
        ),
        ZenQuote(
            text = "静坐常思己过，闲谈莫论人非",
            explain = "睡前回顾一天，找到一件值得感恩的事。"
        )
    )

    val todayQuote: ZenQuote
        get() {
            if (quotes.isEmpty()) return ZenQuote("愿你今日安然", "")
            // Rotate through the quotes once per day since the epoch
            val index = ((System.currentTimeMillis() / (24 * 60 * 60 * 1000)).toInt() % quotes.size + quotes.size) % quotes.size
            return quotes[index]
        }
}
