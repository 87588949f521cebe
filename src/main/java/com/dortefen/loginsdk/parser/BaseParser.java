/*
 * Defines the common shape of the response parsers. parse, required by ResponseParser, forwards to
 * parseModel, and every other hook throws a JSONException until a subclass overrides the one it
 * supports. T bounds the model type returned by parseModel, parseObject and parseArrayPair; the
 * Group-returning hooks are not tied to T.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.login.network.toolbox.ResponseParser;
import com.dortefen.loginsdk.model.BaseType;
import com.dortefen.loginsdk.model.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe ：Base Class for all type parsers
 */

public abstract class BaseParser<T extends BaseType> implements ResponseParser {
    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseModel(jsonStr);
    }

    /**
     * Default for subclasses that do not decode a whole response string; parse reaches it unless a
     * subclass overrides parse itself.
     */
    public T parseModel(String jsonStr) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    public T parseObject(JSONObject jsonObject) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    public Group parseGroup(JSONArray jsonArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    public T parseArrayPair(JSONArray jsonArray0, JSONArray jsonArray1) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }

    public Group parseGroups(JSONArray jsonArray) throws JSONException {
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
