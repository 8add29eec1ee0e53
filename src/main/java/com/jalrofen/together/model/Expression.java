/*
 * A node in an expression tree, where type 4 marks a folder whose childs hold more nodes. Equality
 * uses only type and name, which is how AvatarExpressionData finds the entry to refresh; update
 * then copies fields from the incoming node into this one.
 */
package com.jalrofen.together.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

public class Expression {
    public String name;
    public int type;// 4折叠框
    public String icon;
    public List<EditorData> editorData;

    public boolean isCustomize;

    public StepperData stepperData;
    public List<Expression> childs;

    public boolean isFolder() {
        return type == 4;
    }

    public static class StepperData {
        public int minValue;
        public int maxValue;
        public int defaultValue;
    }

    public static class EditorData {
        public String name;
        public int type = 1; //默认值
        public double value = 2;
        public double defaultValue = 0.0;
    }

    /**
     * Two nodes with the same type and name are equal even if their icons, children or data
     * differ.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Expression)) {
            return false;
        }

        Expression other = (Expression) obj;
        return type == other.type && TextUtils.equals(name, other.name);
    }

    public boolean update(Expression other) {
        if (other == null) {
            return false;
        }

        boolean updated = false;

        if (!TextUtils.equals(icon, other.icon)) {
            icon = other.icon;
            updated = true;
        }

        if (isCustomize != other.isCustomize) {
            isCustomize = other.isCustomize;
            updated = true;
        }

        // Types 0 and 1 refresh only icon and isCustomize and report whether either one changed.
        // Any other type also takes stepper, editor and child data by reference and always reports
        // true.
        if (type == 0 || type == 1) {
            return updated;
        }

        stepperData = other.stepperData;
        editorData = other.editorData;
        childs = other.childs;
        return true;
    }
}
