/*
 * Shared response base whose `result` starts at -7999, with `msg` taken from ErrorMessages for
 * that same code.
 */
package cn.com.chinatelecom.gateway.lib.model;

import cn.com.chinatelecom.gateway.lib.util.ErrorMessages;

public class BaseResModel {
    public int result = -7999;
    public String msg = ErrorMessages.describeError(-7999);
}
