package com.bytedance.ttgame.record.video;

public interface GameTypeCallBack {
    void onGameTypeResult(GameEngineType engineType, RendererType rendererType);
}
