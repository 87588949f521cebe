/*
 * Dumps report files only while JRUtils.isWifi reports Wi-Fi; otherwise the call does nothing and
 * files wait for a later call.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;

import com.dortefen.financia.cheetahcore.jrreporter.JRUtils;
import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;

public class WiFiUploadStrategy implements UploadStrategy {

	public WiFiUploadStrategy() {

	}

	@Override
	public void dumpFile(Context context) {
		if (JRUtils.isWifi(context)) {
			ReporterHelper.dumpFils();//只有在Wifi的情况下回去文件夹找待上传文件
		}
	}
}
