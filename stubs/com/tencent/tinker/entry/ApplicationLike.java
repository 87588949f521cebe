// Stand-in for the hot-patch framework's ApplicationLike (Tinker, not served): the application
// object the patch loader hands to the patch SDK. Here it only carries the Application.
package com.tencent.tinker.entry;

import android.app.Application;

public class ApplicationLike {

    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
