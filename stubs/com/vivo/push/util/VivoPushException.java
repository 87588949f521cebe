// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// the error checkManifest raises.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
