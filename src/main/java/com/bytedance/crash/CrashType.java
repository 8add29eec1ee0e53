package com.bytedance.crash;

/**
 * Kinds of crash: a Java crash (LAUNCH when it comes soon after start), a native one, an ANR, and
 * errors reported by the game's script (GAME) or Dart code. ALL stands for every kind where
 * callbacks and user data are registered.
 */
public enum CrashType {
    ALL("all"),
    JAVA("java"),
    LAUNCH("launch"),
    NATIVE("native"),
    ANR("anr"),
    GAME("game"),
    DART("dart");

    private final String name;

    CrashType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
