package com.dortefen.loginsdk.model;

import java.io.Serializable;

/**
 * Marks the beans the SDK's parsers produce.
 */
public interface BaseType extends Serializable {
}
