/*
 * Development policy whose dumpFile does nothing, so no files are handed to ReporterHelper.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;

public class DevelopUploadStrategy implements UploadStrategy {

	public DevelopUploadStrategy() {

	}

	@Override
	public void dumpFile(Context context) {

	}
}
