package com.dortefen.financia.cheetahcore.activitystackmanager;

public final class R {
    private R() {

    }

}
