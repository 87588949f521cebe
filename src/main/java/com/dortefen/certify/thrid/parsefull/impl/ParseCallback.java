package com.dortefen.certify.thrid.parsefull.impl;

import com.dortefen.certify.data.ApiRequest;

/**
 * Receives the parsed answer of an ApiRequest on the main thread.
 */
public abstract class ParseCallback {
    public abstract void onResponse(ApiRequest request, ApiRequest.ApiResponse response);
}
