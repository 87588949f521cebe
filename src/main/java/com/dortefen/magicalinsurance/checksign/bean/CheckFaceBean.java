package com.dortefen.magicalinsurance.checksign.bean;

/**
 *人脸识别上传图片
 */

public class CheckFaceBean {
}
