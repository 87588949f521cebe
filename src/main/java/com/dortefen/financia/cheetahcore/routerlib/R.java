package com.dortefen.financia.cheetahcore.routerlib;

/**
 * 资源id管理类
 */
public final class R {

    private R() {

    }
}
