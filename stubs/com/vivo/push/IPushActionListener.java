// Stand-in for the vivo push SDK (not served by any registry): only the members the app calls,
// the result of turnOnPush (0 = on).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
