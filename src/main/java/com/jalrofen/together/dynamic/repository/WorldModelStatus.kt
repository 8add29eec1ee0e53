/*
 * Outcome of a world fetch, returned alongside the model by HamletRepository.fetchWorldModel.
 */
package com.jalrofen.together.dynamic.repository

enum class WorldModelStatus { UNKNOWN, DELETE, REVIEW_FAILED, NORMAL }
