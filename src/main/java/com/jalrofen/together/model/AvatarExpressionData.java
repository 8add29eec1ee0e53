/*
 * Holds the expression controls for one avatar in one context and merges incoming data into them.
 * update accepts only data with the same avatarId, mainPlayer and inGame values. It then either
 * adopts the incoming list or merges each incoming Expression through updateToList, which searches
 * folders recursively.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import java.util.List;

public class AvatarExpressionData {
    //avatarId
    public String avatarId;
    public int state;
    public List<Expression> controls;

    public boolean mainPlayer;
    public boolean inGame;

    /**
     * Searches depth-first. The first match by type and name decides the result through
     * Expression.update, even when that update changes nothing. Folder inputs are rejected.
     */
    public static boolean updateToList(Expression expression, List<Expression> list) {
        if (expression == null || expression.isFolder() || list == null) {
            return false;
        }

        for (int i = 0, size = list.size(); i < size; i++) {
            Expression item = list.get(i);

            if (expression.equals(item)) {
                return item.update(expression);
            }

            if (item.isFolder() && updateToList(expression, item.childs)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSameType(AvatarExpressionData other) {
        if (other == null) {
            return false;
        }

        return mainPlayer == other.mainPlayer && inGame == other.inGame &&
                TextUtils.equals(avatarId, other.avatarId);
    }

    public boolean update(AvatarExpressionData other) {
        if (!isSameType(other)) {
            return false;
        }

        if (other.controls == null || other.controls.isEmpty()) {
            return false;
        }

        boolean updated = false;

        // With no local list, the incoming list object itself is taken rather than copied.
        if (controls == null) {
            controls = other.controls;
            return true;
        } else {
            for (Expression exp : other.controls) {
                if (updateToList(exp, controls)) {
                    updated = true;
                }
            }
        }

        return updated;
    }
}
