/*
 * Handles the network outcome of sending one log entry and keeps local storage in step with it.
 * When deleteOnSuccess is true, the entry is deleted by logId only after the server answers with
 * status RESPONSE_LOG_QUEUE_SUCCESS. When it is false, a failed request or any other status
 * inserts the entry with its id and content through LogReportUtil. onSuccess casts the raw
 * response and passes it to handleResponse.
 */
package com.webank.normal.tools;

import com.webank.mbank.wehttp.WeReq;

import java.io.IOException;

/**
 * 日志上报的回调
 */
class LogReportCallback implements WeReq.WeCallback {
    final LogReportUtil reportUtil;
    final boolean deleteOnSuccess;
    final long logId;
    final String logContent;

    LogReportCallback(LogReportUtil reportUtil, boolean deleteOnSuccess, long logId, String logContent) {
        this.reportUtil = reportUtil;
        this.deleteOnSuccess = deleteOnSuccess;
        this.logId = logId;
        this.logContent = logContent;
    }

    public void handleResponse(WeReq req, LogReportUtil.GetResultReflectModeResponse response) {
        WLogger.d("LogReportUtil", "sendLog net onSuccess");
        // A null response is treated the same as any non-success status, and the status comparison
        // ignores case.
        if (response == null || !response.status.equalsIgnoreCase("RESPONSE_LOG_QUEUE_SUCCESS")) {
            WLogger.d("LogReportUtil", "sendLog net onSuccess,but fail");
            if (!this.deleteOnSuccess) {
                this.reportUtil.insertLog(this.logId, 1, this.logContent);
                return;
            }
            return;
        }
        WLogger.d("LogReportUtil", "sendLog net onSuccess and process success");
        if (this.deleteOnSuccess) {
            this.reportUtil.deleteLog(this.logId);
        }
    }

    @Override
    public void onStart(WeReq req) {
        WLogger.d("LogReportUtil", "sendLog onStart");
    }

    @Override
    public void onFailed(WeReq req, int errorType, int code, String msg, IOException e) {
        WLogger.d("LogReportUtil", "sendLog onFailed\u3000i=" + errorType + ",i1=" + code);
        // Same rule as a rejected response: only a callback built with deleteOnSuccess false
        // inserts the entry.
        if (!this.deleteOnSuccess) {
            this.reportUtil.insertLog(this.logId, 1, this.logContent);
        }
    }

    @Override
    public void onFinish() {
        WLogger.d("LogReportUtil", "sendLog onFinish");
    }

    @Override
    public void onSuccess(WeReq weReq, Object response) {
        // If the response is of another type, this cast throws ClassCastException.
        handleResponse(weReq, (LogReportUtil.GetResultReflectModeResponse) response);
    }
}
