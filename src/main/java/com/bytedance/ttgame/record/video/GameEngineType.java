package com.bytedance.ttgame.record.video;

/**
 * The game engine the native side detected, by the code it reports.
 */
public enum GameEngineType {
    NONE(0, "NONE"),
    UNITY(1, "Unity"),
    COCOS2DX(2, "Cocos2dx"),
    COCOS2DCPP(3, "Cocos2dCpp"),
    COCOS2DJS(4, "Cocos2dJs"),
    UE4(5, "UE4"),
    GDX(6, "Gdx"),
    LAYAAIR(7, "LayaAir"),
    ANDROID_RUNTIME(8, "AndroidRuntime"),
    COCOS2DLUA(9, "Cocos2dLua"),
    GODAT(10, "Godot"),
    OTHER(11, "Other");

    public final int value;
    public final String name;

    GameEngineType(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
