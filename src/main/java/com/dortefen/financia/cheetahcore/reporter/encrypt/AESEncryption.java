/*
 * Declares a private hex-character constant and has no other members or behaviour.
 */
package com.dortefen.financia.cheetahcore.reporter.encrypt;

public class AESEncryption {

    private static final String HEX = "012345678ABCDEF";

}
