package com.velnotra.network;

public final class R {
    private R() {}
}
