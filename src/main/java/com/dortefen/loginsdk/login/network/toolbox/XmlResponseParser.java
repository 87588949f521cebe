package com.dortefen.loginsdk.login.network.toolbox;

import org.xmlpull.v1.XmlPullParser;

/**
 * Turns an XML response, read through a pull parser, into a bean.
 */
public interface XmlResponseParser {
    Object parse(XmlPullParser parser) throws Exception;
}
