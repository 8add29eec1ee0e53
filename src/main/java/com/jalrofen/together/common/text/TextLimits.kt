package com.jalrofen.together.common.text

import com.jalrofen.together.util.truncateToWidth

/** The comment text limit. */
fun String.truncateTo400(): String = truncateToWidth(400)
