/*
 * Startup step that loads the RSA crypto library and then initialises networking and image
 * loading. All three calls use the context given to the constructor, not the one passed to
 * process. The first exception skips the remaining calls and makes the step report failure.
 */
package com.dortefen.loginsdk.internal;

import android.content.Context;

import com.dortefen.loginsdk.login.network.factory.NetWorkFactory;
import com.dortefen.loginsdk.utils.ImageLoaderUtils;
import com.dortefen.uc.RsaCryptService;

public class SdkInitTask implements InitStep {

    private Context context;

    public SdkInitTask(Context context) {
        this.context = context;
    }

    @Override
    public boolean process(Context c) {
        try{
            RsaCryptService.loadLibrary(context);
            NetWorkFactory.init(context);
            ImageLoaderUtils.init(context);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
