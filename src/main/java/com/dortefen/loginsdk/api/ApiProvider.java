/*
 * Hands out one shared PassportApiImpl, created when getInstance first loads the holder class.
 */
package com.dortefen.loginsdk.api;

/**
 * API提供商
 */

public class ApiProvider {

    private static class SingletonHolder {
        static PassportApi instance = new PassportApiImpl();
    }

    public static PassportApi getInstance() {
        return SingletonHolder.instance;
    }
}
