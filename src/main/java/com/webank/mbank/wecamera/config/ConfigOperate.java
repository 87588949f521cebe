package com.webank.mbank.wecamera.config;

/**
 * Marker for an operation that adjusts a camera or recorder setting; each camera API casts it to
 * its own operator type (for example V1ParameterOperator).
 */
public interface ConfigOperate {
}
