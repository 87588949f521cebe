/*
 * Builds an object of the token's type from JSON text. The outer class is created through its
 * JSONObject constructor. If that object is a RawBindable and the token is parameterized, it also
 * gets a mapper that turns each raw element into the first type argument's class, using the same
 * constructor rule.
 */
package com.dortefen.certify.thrid.parsefull.impl;

import com.dortefen.certify.data.RawBindable;
import com.dortefen.certify.data.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns a JSON text into the type the token names, e.g. ListResponse&lt;AuthStatus&gt;: the outer
 * class is built from the whole object, and a RawBindable builds each element of its raw part
 * with the element class.
 */
public class GenericParser {
    /**
     * Captured once from the token and reused by every parse call.
     */
    private final Type type;

    public GenericParser(TypeToken<?> token) {
        this.type = token.getType();
    }

    @SuppressWarnings("unchecked")
    public Object parse(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        Class<?> outer = rawClass(type);
        Object result = newModel(outer, object);
        // A plain, non-generic token yields only the outer object, with no element mapper.
        if (result instanceof RawBindable && type instanceof ParameterizedType) {
            // Only the first type argument is used, for example AuthStatus from ListResponse of
            // AuthStatus.
            final Class<?> element = rawClass(((ParameterizedType) type).getActualTypeArguments()[0]);
            ((RawBindable<Object>) result).initRaw(new RawBindable.ElementMapper<Object>() {
                @Override
                public Object map(Object raw) {
                    if (raw instanceof JSONObject) {
                        return newModel(element, (JSONObject) raw);
                    }
                    // A non-object raw value is kept only if it is already of the element class,
                    // such as a String for a String element; anything else maps to null.
                    return element.isInstance(raw) ? raw : null;
                }
            });
        }
        return result;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Other Type kinds, such as wildcards or type variables, fail here with a
        // ClassCastException.
        return (Class<?>) type;
    }

    private static Object newModel(Class<?> clz, JSONObject object) {
        try {
            // Every model class needs a public constructor taking a JSONObject. A missing or
            // throwing constructor surfaces as an IllegalArgumentException.
            Constructor<?> constructor = clz.getConstructor(JSONObject.class);
            return constructor.newInstance(object);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot build " + clz.getName(), e);
        }
    }
}
