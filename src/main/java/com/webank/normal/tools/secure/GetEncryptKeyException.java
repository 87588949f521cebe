/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.webank.normal.tools.secure;

public class GetEncryptKeyException extends Exception {
    public GetEncryptKeyException() {
    }
}
