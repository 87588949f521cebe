/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dortefen.magicalinsurance.product.widget;

public class ProductTypePopWindow {
}
