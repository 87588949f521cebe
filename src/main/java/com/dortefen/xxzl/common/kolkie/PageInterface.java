package com.dortefen.xxzl.common.kolkie;

import android.support.v4.app.Fragment;

/**
 * The hybrid page hosting the plugins: the fragment that shows it.
 */
public interface PageInterface {
    Fragment getFragment();
}
