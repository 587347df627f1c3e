/*
 * Gson adapter for Long that reads JSON numbers and numeric strings, keeps null as null, gives 0
 * for a string that does not parse, and rethrows a bad numeric token as a JsonSyntaxException.
 */
package com.dravetix.position.gson;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        Long result;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else if (in.peek() == JsonToken.STRING) {
            try {
                // A string such as "12.0" or one past Long.MAX_VALUE fails Long.valueOf and yields
                // 0.
                result = Long.valueOf(in.nextString());
            } catch (NumberFormatException e) {
                // 如果解析失败则使用默认值
                result = 0l;
            }
        } else {
            try {
                // nextLong rejects a fractional value such as 2.5 with NumberFormatException,
                // rethrown here as a Gson syntax error.
                result = in.nextLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
