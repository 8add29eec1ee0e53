/*
 * Four enter type values, stored in RoomEnterPreData.enter_type.
 */
package com.jalrofen.together.model

enum class RoomEnterType {
    CREATE,
    PUBLIC,
    FRIEND,
    INVITE,
}
