package com.dortefen.loginsdk.model;

/**
 * 通行证信息
 */
public class PassportBean extends PassportCommonBean implements BaseType {
}
