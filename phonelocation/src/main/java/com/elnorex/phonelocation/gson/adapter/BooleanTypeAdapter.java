/*
 * Converts JSON values to a nullable Boolean and accepts flags sent as strings; writing passes the
 * value through unchanged.
 */
package com.elnorex.phonelocation.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @优化布尔类型，可能为空字符串或者null的情况
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter jsonWriter, Boolean bool) throws IOException {
        // A null Boolean is written as JSON null.
        jsonWriter.value(bool);
    }

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        Boolean result;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            result = null;
        } else if (jsonReader.peek() == JsonToken.STRING) {
            String value = jsonReader.nextString();
            // 字符串形式的 "true"（忽略大小写）或 "1" 视为 true
            if (value != null && ("true".equalsIgnoreCase(value)
                    || "1".equals(value))) {
                result = true;
            } else {
                // Every other string reads as false, including "", "0", "yes" and " true" with a
                // leading space.
                result = false;
            }
        } else {
            // Only a JSON boolean is accepted here, so a bare number such as 1 makes nextBoolean
            // throw IllegalStateException.
            result = jsonReader.nextBoolean();
        }
        return result;
    }
}
