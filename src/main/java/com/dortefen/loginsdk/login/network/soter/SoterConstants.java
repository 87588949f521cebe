/*
 * Constants for SOTER setup; SoterManager passes SOTER_SCENE to initialization. SOTER_EXT_PATH is
 * computed once, when the interface is initialized.
 */
package com.dortefen.loginsdk.login.network.soter;

import android.os.Environment;

import java.io.File;

/**
 * Some consts
 */
public interface SoterConstants {

    // scene id passed to SOTER initialization
    int SOTER_SCENE = 1;

    boolean SOTER_EXT_ENABLED = false;

    String SOTER_EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separatorChar + "soter_sample_ext_path" + File.separatorChar;
}
