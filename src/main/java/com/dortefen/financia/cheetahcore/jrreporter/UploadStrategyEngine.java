/*
 * Contract for starting report uploads under a chosen JRReporter.UploadStrategy.
 */
package com.dortefen.financia.cheetahcore.jrreporter;

import android.content.Context;

public interface UploadStrategyEngine {

    void uploadFile(Context context, JRReporter.UploadStrategy strategy);

}
