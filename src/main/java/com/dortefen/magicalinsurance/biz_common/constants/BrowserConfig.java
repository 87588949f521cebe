/*
 * Holds a single user-agent string as an implicitly static final interface constant.
 */
package com.dortefen.magicalinsurance.biz_common.constants;

public interface BrowserConfig {

    String USER_AGENT = "shenqibaoAPP";
}
