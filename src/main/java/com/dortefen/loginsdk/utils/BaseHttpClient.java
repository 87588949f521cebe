package com.dortefen.loginsdk.utils;

import org.apache.http.client.HttpClient;

/**
 * The HttpClient the SDK's image and file downloads use.
 */
public interface BaseHttpClient extends HttpClient {
}
