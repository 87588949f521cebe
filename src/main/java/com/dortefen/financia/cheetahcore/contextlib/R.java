package com.dortefen.financia.cheetahcore.contextlib;

public final class R {

    private R() {

    }
}
