// Stand-in for Webank's HTTP library (com.webank.mbank.wehttp): its log levels and log sink.
package com.webank.mbank.wehttp;

public class WeLog {
    public enum Level {
        NONE, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }
}
