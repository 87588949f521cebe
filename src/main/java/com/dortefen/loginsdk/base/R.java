package com.dortefen.loginsdk.base;

/**
 * 资源文件
 */
public final class R {

    private R() {
    }
}
