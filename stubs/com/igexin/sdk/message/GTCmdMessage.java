// Stand-in for the Getui push SDK (not served by any registry): only the members the app calls,
// a command result.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
