package com.jalrofen.together.render;

public final class R {
    private R() {
    }
}
