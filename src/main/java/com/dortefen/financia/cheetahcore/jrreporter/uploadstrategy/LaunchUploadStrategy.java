/*
 * Dumps report files through ReporterHelper on every call with no condition; this is the engine's
 * default policy.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;

import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;

public class LaunchUploadStrategy implements UploadStrategy {

	@Override
	public void dumpFile(Context context) {
		//copy当前可以上传文件
		ReporterHelper.dumpFils();
	}
}
