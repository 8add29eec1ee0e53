/*
 * Holds the AvatarExpressionData given to its constructor by reference; no copy is made.
 */
package com.jalrofen.together.model.event;

import com.jalrofen.together.model.AvatarExpressionData;

public class ExpressionUpdateEvent {

    public AvatarExpressionData data;

    public ExpressionUpdateEvent(AvatarExpressionData data) {
        this.data = data;
    }
}
