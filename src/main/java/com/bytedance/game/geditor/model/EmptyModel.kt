/*
 * Memberless class whose instances carry no data or state.
 */
package com.bytedance.game.geditor.model

class EmptyModel
