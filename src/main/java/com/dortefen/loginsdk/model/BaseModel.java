/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.dortefen.loginsdk.model;

public abstract class BaseModel {
}
