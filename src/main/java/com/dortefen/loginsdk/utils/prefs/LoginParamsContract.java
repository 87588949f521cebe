/*
 * Shared constants naming the preferences file, a content-provider authority and base URI, key and
 * value column names, and string and integer tags for the supported stored value types.
 */
package com.dortefen.loginsdk.utils.prefs;

import android.net.Uri;

public interface LoginParamsContract {

  String AUTHORITY ="com.dortefen.android.provider.loginparams";
  String PREFS_NAME = "wuba_loginParams";
  String KEY = "key";
  String VALUE = "value";

  Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

  interface TypeName{
    String STRING_TYPE = "string";
    String INT_TYPE = "int";
    String LONG_TYPE = "long";
    String BOOLEAN_TYPE = "boolean";
  }

  interface ValueType{
    int BOOLEAN = 1;
    int INT=2;
    int LONG=3;
    int STRING=4;
  }
}
