/*
 * Holds one private ppu string, with no accessors or parsing of its own.
 */
package com.dortefen.loginsdk.model;

public class PpuBean implements BaseType {

    private String ppu;
}
