/*
 * Declares an empty class; instances carry no fields or data.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

public class UnsignedEvent {
}
