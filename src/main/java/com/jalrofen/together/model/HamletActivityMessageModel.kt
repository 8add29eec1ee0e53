/*
 * Pairs a biz value of any type with a params string, both mutable.
 */
package com.jalrofen.together.model

data class HamletActivityMessageModel(var biz: Any, var params: String)
