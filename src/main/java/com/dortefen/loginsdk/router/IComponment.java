/*
 * Component lifecycle hooks: onCreate binds an activity, attach registers, and detach releases.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;

public interface IComponment {
    void onCreate(Activity activity);

    void detach();

    void attach(Object target);
}
