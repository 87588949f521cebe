/*
 * Empty class with no members, so an instance holds no data.
 */
package com.dortefen.magicalinsurance.res_lib.bean;

public class UpdateEvent {
}
