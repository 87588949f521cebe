/*
 * Per-level sink taking a tag and a message, plus a delegate slot that both implementations here
 * call before producing their own output.
 */
package com.dortefen.loginsdk.log;

public interface LogTarget  {


    void d(String tag, String message);


    void e(String tag, String message);


    void i(String tag, String message);


    void v(String tag, String message);


    void w(String tag, String message);


    void setDelegate(LogTarget delegate);
}
