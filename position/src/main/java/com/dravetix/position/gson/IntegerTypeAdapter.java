/*
 * Gson adapter for Integer that reads JSON numbers and numeric strings, keeps null as null, turns
 * an unparseable string into 0, and reports a number that is not a valid int as a
 * JsonSyntaxException.
 */
package com.dravetix.position.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        Integer result;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else if (in.peek() == JsonToken.STRING) {
            try {
                // Integer.valueOf accepts no decimals, so "1.5" or "3000000000" fall back to 0
                // here instead of failing.
                result = Integer.valueOf(in.nextString());
            } catch (NumberFormatException e) {
                // 如果解析失败则使用默认值
                result = 0;
            }
        } else {
            try {
                // nextInt throws NumberFormatException for a number like 1.5 or one outside int
                // range; wrapping it lets Gson report it as a syntax error.
                result = in.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
