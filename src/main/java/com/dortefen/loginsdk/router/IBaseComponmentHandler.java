/*
 * Host-side source of arguments and fragment manager that BaseComponment delegates to.
 */
package com.dortefen.loginsdk.router;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public interface IBaseComponmentHandler {
    Bundle getArguments();
    FragmentManager getFragmentManager();
}
