/*
 * Chooses which single action ActionSheet.show offers: report or delete.
 */
package com.jalrofen.together.dynamic.customview

enum class ActionType {
    REPORT, DELETE
}
