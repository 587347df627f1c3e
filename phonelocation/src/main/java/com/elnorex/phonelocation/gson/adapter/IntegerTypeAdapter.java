/*
 * Reads a JSON value as a nullable Integer. Null stays null, a string that is not a whole int
 * becomes 0, and a bad number token raises a Gson syntax error.
 */
package com.elnorex.phonelocation.gson.adapter;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @优化Integer类型，可能为空字符串或者null的情况
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter jsonWriter, Integer integer) throws IOException {
        jsonWriter.value(integer);
    }

    @Override
    public Integer read(JsonReader jsonReader) throws IOException {
        Integer result;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            result = null;
        } else if (jsonReader.peek() == JsonToken.STRING) {
            try {
                // "42" gives 42, but "", "4.2" and "3000000000" (beyond int range) all throw here
                // and yield 0.
                result = Integer.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                result = 0;
            }
        } else {
            try {
                // nextInt rejects numbers such as 4.2 or values outside int range with
                // NumberFormatException, which is rethrown as JsonSyntaxException so Gson reports
                // a parse error.
                result = jsonReader.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return result;
    }
}
