/*
 * Checks that RuntimeTypeWrapper writes a value with the adapter for its runtime class, not the
 * declared Base, so a Sub's extra field reaches the JSON while a plain Base keeps only its own.
 */
package com.rennono.ediandian.adapter.internal;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import org.junit.Test;

public class RuntimeTypeWrapperTest {
    static class Base {
        int id = 1;
    }

    static class Sub extends Base {
        String name = "sub";
    }

    @Test
    public void writesWithTheRuntimeTypesAdapter() {
        Gson gson = new Gson();
        TypeAdapter<Base> wrapper = new RuntimeTypeWrapper<>(gson, gson.getAdapter(Base.class), Base.class);
        // Gson writes a class's own fields before inherited ones, hence name before id.
        assertEquals("{\"name\":\"sub\",\"id\":1}", wrapper.toJson(new Sub()));
        assertEquals("{\"id\":1}", wrapper.toJson(new Base()));
    }
}
