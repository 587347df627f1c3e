/*
 * Gson adapter for Double that accepts the value written either as a JSON number or as a string,
 * keeps JSON null as null, and falls back to 0 when a string cannot be parsed.
 */
package com.dravetix.position.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        Double result;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else if (in.peek() == JsonToken.STRING) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms like "1e3" or
                // "NaN"; a string such as "abc" throws and becomes 0.0.
                result = Double.valueOf(in.nextString());
            } catch (NumberFormatException e) {
                // 如果解析失败则使用默认值
                result = 0d;
            }
        } else {
            // Only non-string, non-null tokens reach here, so this reads a plain JSON number.
            result = in.nextDouble();
        }
        return result;
    }
}
