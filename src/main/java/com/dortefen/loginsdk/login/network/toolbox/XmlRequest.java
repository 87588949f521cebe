/*
 * Turns the response text into an XmlPullParser and hands it to an XmlResponseParser, whose return
 * value is cast to T as the request result. One factory, created when the class loads, makes a new
 * pull parser for each response. Constructors without a method code use 0, so FormRequest puts the
 * params into the URL.
 */
package com.dortefen.loginsdk.login.network.toolbox;

import com.dortefen.loginsdk.login.network.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/***
 * 用于HTTP请求返回是xml格式的
 */
public class XmlRequest<T> extends FormRequest<T> {
    private static XmlPullParserFactory parserFactory;
    protected XmlResponseParser parser;

    static {
        try {
            parserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            // A failure here fails class loading, so no XmlRequest can be built.
            throw new IllegalStateException("Could not create a factory");
        }
    }

    public XmlRequest(int method, String url, Map<String, String> params,
                      XmlResponseParser parser, ResponseListener<T> listener) {
        super(method, url, params, listener);
        this.parser = parser;
    }

    public XmlRequest(String url, Map<String, String> params,
                      XmlResponseParser parser, ResponseListener<T> listener) {
        this(0, url, params, parser, listener);
    }

    public XmlRequest(int method, String url, Map<String, String> params,
                      XmlResponseParser parser) {
        // With no listener, deliverResponse drops the parsed value.
        this(method, url, params, parser, null);
    }

    public XmlRequest(String url, Map<String, String> params, XmlResponseParser parser) {
        this(0, url, params, parser, null);
    }


    @Override
    protected T parseResponse(String response) throws Exception {
        if (parser == null) {
            // No parser gives a null result, which still counts as success.
            return null;
        }

        // Bytes use the platform default charset, and passing null as the encoding to setInput
        // lets the parser detect it.
        InputStream stream = new ByteArrayInputStream(response.getBytes());
        try {
            return (T) parser.parse(createParser(stream));
        } finally {
            stream.close();
        }

    }

    protected static final XmlPullParser createParser(InputStream stream) {
        try {
            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(stream, null);
            return parser;
        } catch (XmlPullParserException e) {
            // Rethrown unchecked, which parseNetworkResponse reports as a VolleyError.
            throw new IllegalArgumentException();
        }

    }
}
