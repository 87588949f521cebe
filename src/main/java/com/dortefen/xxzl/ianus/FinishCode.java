/*
 * Numeric result codes; Ianus passes CODE_FAILED to onFailed when a session request fails.
 */
package com.dortefen.xxzl.ianus;

public class FinishCode {

    public static int CODE_FAILED = 1;
    public static int CODE_CANCEL = 2;
    public static int CODE_SUCCESS = 0;
}
