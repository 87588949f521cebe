package com.dortefen.xxzl.ianus.fastlogin.auth.unicom;

import com.dortefen.xxzl.ianus.fastlogin.operator.OperatorAuthHandler;

/**
 * 联通认证，实现在 OperatorAuthHandler。
 */
public class UnicomAuthImpl extends OperatorAuthHandler {
}
