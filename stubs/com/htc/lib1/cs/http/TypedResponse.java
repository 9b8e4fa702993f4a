/*
 * Stand-in for HTC's HTTP client library: a type token; a subclass names the type that a response
 * body is read into.
 */
package com.htc.lib1.cs.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedResponse<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
