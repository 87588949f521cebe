package com.dortefen.magicalinsurance.login.view;

/**
 * 用户登录 view interface
 */
public interface ILoginView {

}
