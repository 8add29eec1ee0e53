/*
 * Event with no fields, so only its type carries meaning to receivers.
 */
package com.jalrofen.together.model.event

class NoviceWorldEvent
