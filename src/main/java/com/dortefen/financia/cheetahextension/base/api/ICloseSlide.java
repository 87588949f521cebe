package com.dortefen.financia.cheetahextension.base.api;

/**
 * Marks an activity that must not be closed by a swipe gesture (the entry, guide and home
 * screens).
 */
public interface ICloseSlide {
}
