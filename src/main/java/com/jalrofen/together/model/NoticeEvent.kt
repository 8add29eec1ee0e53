/*
 * NoticeEvent declares no fields or methods, so its instances differ only by identity.
 */
package com.jalrofen.together.model

class NoticeEvent
