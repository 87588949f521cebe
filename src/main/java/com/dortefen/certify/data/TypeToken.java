/*
 * Reads the type argument of an anonymous subclass when it is built, so a parser gets a full
 * generic type that erasure would otherwise lose.
 */
package com.dortefen.certify.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type through an anonymous subclass: new TypeToken&lt;ListResponse&lt;X&gt;&gt;() {}.
 */
public abstract class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass, new TypeToken() {}, fails here.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
