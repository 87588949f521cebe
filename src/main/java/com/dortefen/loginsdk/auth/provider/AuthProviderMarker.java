/*
 * Declares no members, so it only tags the types that implement it.
 */
package com.dortefen.loginsdk.auth.provider;

public interface AuthProviderMarker {
}
