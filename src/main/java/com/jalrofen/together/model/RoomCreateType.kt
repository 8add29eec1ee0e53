/*
 * Creation source values, APP or PORTAL, held by RoomEnterPreData.create_from.
 */
package com.jalrofen.together.model

enum class RoomCreateType {
    APP,
    PORTAL;
}
