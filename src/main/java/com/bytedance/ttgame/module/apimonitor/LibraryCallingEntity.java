/*
 * Identifies a caller by one non-null library name. Equality and hash rest only on that name, and
 * the exact-class check keeps it from equalling a component entity.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;

final class LibraryCallingEntity implements CallingEntity {
    @NonNull
    final String libraryName;

    LibraryCallingEntity(@NonNull String libraryName) {
        this.libraryName = libraryName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || LibraryCallingEntity.class != o.getClass()) {
            return false;
        }
        LibraryCallingEntity entity = (LibraryCallingEntity) o;
        return libraryName.equals(entity.libraryName);
    }

    @Override
    public int hashCode() {
        // Same hash as the name string, matching equals, which compares only the name.
        return libraryName.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryCallingEntity{" +
                "libraryName='" + libraryName + '\'' +
                '}';
    }
}
