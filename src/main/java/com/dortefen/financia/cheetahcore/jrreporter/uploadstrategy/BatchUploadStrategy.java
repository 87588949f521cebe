/*
 * Dumps report files through ReporterHelper only once the report files under the app's files
 * directory hold at least 30 lines in total. Below that nothing happens, and a later call counts
 * again.
 */
package com.dortefen.financia.cheetahcore.jrreporter.uploadstrategy;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.financia.cheetahcore.reporter.ReporterHelper;
import com.dortefen.financia.cheetahcore.reporter.utils.FileUtils;

import java.io.File;
import java.util.List;

public class BatchUploadStrategy implements UploadStrategy {

	public BatchUploadStrategy() {

	}

	@Override
	public void dumpFile(Context context) {
		String rootPath = context.getFilesDir().getPath();
		List<String> files = FileUtils.getReportFiles(rootPath);

		// Lines are totalled across all files: files of 10, 12 and 8 lines reach 30 and trigger
		// the dump, while 29 lines do not.
		if (getAllFilesCountLine(rootPath, files) >= 30) {
			ReporterHelper.dumpFils();
		}
	}

	/**
	 * 获取所有未上传文件列表的总行数
	 *
	 * @param rootPath 根目录
	 * @param files    文件列表
	 * @return 总行数
	 */
	private int getAllFilesCountLine(String rootPath, List<String> files) {
		int all_lines = 0;
		if (files == null || files.isEmpty() || TextUtils.isEmpty(rootPath)) {
			return 0;
		}

		for (String file : files) {
			String path = new File(rootPath, file).getAbsolutePath();
			all_lines += FileUtils.readFileCountLine(path);
		}
		return all_lines;
	}

}
