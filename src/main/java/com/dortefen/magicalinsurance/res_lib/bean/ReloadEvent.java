/*
 * Empty class with no fields or methods, whose instances carry no data.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

public class ReloadEvent {
}
