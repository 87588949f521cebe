package com.dortefen.financia.cheetahcore.netlib2;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Wraps any failure of a request made through ApiFactory, keeping the request url and the
 * original error as the cause (HttpException, IOException, parse errors...).
 */
public class RetrofitException extends RuntimeException {

    /**
     * 错误类型
     */
    public enum Kind {
        /** 服务端返回了非 2xx 的状态码 */
        HTTP,
        /** 与服务端通信时发生 IO 错误 */
        NETWORK,
        /** 其它错误，例如解析失败 */
        UNEXPECTED
    }

    private final String url;
    private final Kind kind;

    RetrofitException(String message, String url, Kind kind, Throwable cause) {
        super(message, cause);
        this.url = url;
        this.kind = kind;
    }

    /**
     * Picks the kind from the cause, so callers may pass any error.
     */
    public static RetrofitException create(String url, Throwable cause) {
        if (cause instanceof RetrofitException) {
            return (RetrofitException) cause;
        }
        if (cause instanceof HttpException) {
            HttpException httpException = (HttpException) cause;
            return new RetrofitException(httpException.code() + " " + httpException.message(), url, Kind.HTTP, cause);
        }
        if (cause instanceof IOException) {
            return new RetrofitException(cause.getMessage(), url, Kind.NETWORK, cause);
        }
        return unexpectedError(url, cause);
    }

    public static RetrofitException unexpectedError(String url, Throwable exception) {
        return new RetrofitException(exception == null ? null : exception.getMessage(), url, Kind.UNEXPECTED, exception);
    }

    public String getUrl() {
        return url;
    }

    public Kind getKind() {
        return kind;
    }
}
