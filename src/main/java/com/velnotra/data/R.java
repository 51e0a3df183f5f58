package com.velnotra.data;

public final class R {
    private R() {}
}
