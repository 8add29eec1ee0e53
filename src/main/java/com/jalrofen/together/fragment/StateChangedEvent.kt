/*
 * Empty marker event posted by InteractionManager.setState after each change.
 */
package com.jalrofen.together.fragment

class StateChangedEvent
