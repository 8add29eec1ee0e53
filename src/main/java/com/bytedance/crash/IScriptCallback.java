package com.bytedance.crash;

/**
 * Gives the game script's stack at the moment of a crash, added to the report.
 */
public interface IScriptCallback {
    String getScriptStackWhenCrash();
}
