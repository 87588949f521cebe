/*
 * Empty response type for the ID card submit call; it has no fields.
 */
package com.dortefen.magicalinsurance.checksign.bean;

public class CheckIDcardBean {
}
