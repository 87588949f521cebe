package com.dortefen.loginsdk.model;

import java.util.ArrayList;

/**
 * A list of parsed beans, for responses that carry an array.
 */
public class Group<T extends BaseType> extends ArrayList<T> implements BaseType {
}
