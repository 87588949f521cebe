package com.dortefen.loginsdk.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * hybrid请求动作标识
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER})
public @interface HybridAction {
    /**
     * 动作名称，与h5请求协议中的authority部分匹配（忽略大小写）
     */
    String actionName();
}
