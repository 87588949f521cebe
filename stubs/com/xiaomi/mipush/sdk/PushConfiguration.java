// Stand-in for the Xiaomi MiPush SDK (not served by any registry): only the members the app calls,
// registration options (none are used by this stand-in).
package com.xiaomi.mipush.sdk;

public class PushConfiguration {
}
