/*
 * Wraps a type adapter so that writing can switch to the adapter of the value's actual class,
 * while reading always uses the wrapped adapter. On each write the declared type is compared with
 * the runtime type. When they differ, the Gson instance supplies the runtime type's adapter, and
 * any non-reflective adapter is preferred.
 */
package com.rennono.ediandian.adapter.internal;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson context;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeWrapper(Gson context, TypeAdapter<T> delegate, Type declaredType) {
        this.context = context;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    // Uses the adapter of the value's runtime type, unless that one is only reflective
    // and the declared adapter is not.
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = runtimeTypeOf(this.declaredType, value);
        // The comparison is by identity. For example, declared type Object with value "abc" gives
        // String.class, so the adapter for String is looked up.
        if (runtimeType != this.declaredType) {
            TypeAdapter runtimeTypeAdapter = this.context.getAdapter(TypeToken.get(runtimeType));
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = runtimeTypeAdapter;
            } else if (!(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = this.delegate;
            } else {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }

    private Type runtimeTypeOf(Type type, Object value) {
        // Returns the value's class only for a non-null value whose declared type is a Class or a
        // type variable. Parameterized and other types, and null values, keep the declared type.
        return (value == null || !(type == Object.class || (type instanceof TypeVariable) || (type instanceof Class))) ? type : value.getClass();
    }
}
