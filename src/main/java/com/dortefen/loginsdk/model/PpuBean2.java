/*
 * Carries a single PPU string as a BaseModel with plain accessors.
 */
package com.dortefen.loginsdk.model;

public class PpuBean2 extends BaseModel {

    private String ppu;

    public String getPpu() {
        return ppu;
    }
    public void setPpu(String ppu) {
        this.ppu = ppu;
    }
}
