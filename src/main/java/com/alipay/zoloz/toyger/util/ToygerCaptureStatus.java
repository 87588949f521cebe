/*
 * Enumerates capture lifecycle states, including paused, dark-triggered and frame-returned ones.
 */
package com.alipay.zoloz.toyger.util;

public enum ToygerCaptureStatus {
    INIT,
    CAPTURE,
    PAUSED,
    DARK_TRIGGERED,
    FRAME_RETURNED;
}
