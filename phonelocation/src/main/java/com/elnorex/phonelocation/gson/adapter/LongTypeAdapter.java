/*
 * Reads a JSON value as a nullable Long. Null stays null, a string that is not a whole long
 * becomes 0L, and a bad number token raises a Gson syntax error.
 */
package com.elnorex.phonelocation.gson.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @优化Long类型，可能为空字符串或者null的情况
 */
public class LongTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter jsonWriter, Long aLong) throws IOException {
        jsonWriter.value(aLong);
    }

    @Override
    public Long read(JsonReader jsonReader) throws IOException {
        Long result;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            result = null;
        } else if (jsonReader.peek() == JsonToken.STRING) {
            try {
                // "" or "9223372036854775808" (one past Long.MAX_VALUE) throw here and yield 0L,
                // while "-5" gives -5.
                result = Long.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                result = 0L;
            }
        } else {
            try {
                // nextLong rejects fractional or out-of-range numbers with NumberFormatException,
                // which is rethrown as JsonSyntaxException so Gson treats it as a parse error.
                result = jsonReader.nextLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
