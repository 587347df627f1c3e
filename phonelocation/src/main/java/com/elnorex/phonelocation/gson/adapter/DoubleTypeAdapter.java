/*
 * Reads a JSON value as a nullable Double and turns numeric strings that cannot be parsed into 0.0
 * instead of failing; writing passes the value through.
 */
package com.elnorex.phonelocation.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * @优化Double类型，可能为空字符串或者null的情况
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {
    @Override
    public void write(JsonWriter jsonWriter, Double aDouble) throws IOException {
        jsonWriter.value(aDouble);
    }

    @Override
    public Double read(JsonReader jsonReader) throws IOException {
        Double result;
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            result = null;
        } else if (jsonReader.peek() == JsonToken.STRING) {
            try {
                // Double.valueOf trims surrounding whitespace, so " 2.5 " gives 2.5, while "" or
                // "abc" throw and fall through to 0.0.
                result = Double.valueOf(jsonReader.nextString());
            } catch (NumberFormatException e) {
                result = 0.0;
            }
        } else {
            // A boolean, array or object token makes nextDouble throw.
            result = jsonReader.nextDouble();
        }
        return result;
    }
}
