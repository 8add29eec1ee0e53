/*
 * Identifies a caller by component name, module role and module name, which are non-null strings
 * fixed at construction. equals compares all three and needs the exact same class, so it never
 * matches a library entity. hashCode uses the same fields, which keeps the two consistent for map
 * or set keys.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

final class ComponentCallingEntity implements CallingEntity {
    @NonNull
    final String componentName;
    @NonNull
    final String moduleRole;
    @NonNull
    final String moduleName;

    ComponentCallingEntity(@NonNull String componentName,
                           @NonNull String moduleRole,
                           @NonNull String moduleName) {
        this.componentName = componentName;
        this.moduleRole = moduleRole;
        this.moduleName = moduleName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ComponentCallingEntity.class != o.getClass()) {
            return false;
        }
        ComponentCallingEntity entity = (ComponentCallingEntity) o;
        if (!componentName.equals(entity.componentName)) {
            return false;
        }
        if (!moduleRole.equals(entity.moduleRole)) {
            return false;
        }
        return moduleName.equals(entity.moduleName);
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in order: for hash codes a, b, c the result is
        // 31*(31*a + b) + c, so swapping role and name changes it.
        int result = 31 * componentName.hashCode() + moduleRole.hashCode();
        result = 31 * result + moduleName.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ComponentCallingEntity{" +
                "componentName='" + componentName + '\'' +
                ", moduleRole='" + moduleRole + '\'' +
                ", moduleName='" + moduleName + '\'' +
                '}';
    }
}
