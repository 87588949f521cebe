/*
 * Empty class with no fields or methods; instances hold no data.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

public class ShowProductEvent {
}
