/*
 * Dumps report files at once, then every ten minutes, on a Timer.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;

import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;

import java.util.Timer;
import java.util.TimerTask;

public class IntervalUploadStrategy implements UploadStrategy{

	private final int period = 10 * 60 * 1000;//10min

	public IntervalUploadStrategy() {

	}

	@Override
	public void dumpFile(Context context) {
		// Each call starts a separate Timer that is never cancelled here, so repeated calls add
		// more schedules.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				ReporterHelper.dumpFils();
			}
		},0,period);//立即开始，period时间间隔，
	}
}
