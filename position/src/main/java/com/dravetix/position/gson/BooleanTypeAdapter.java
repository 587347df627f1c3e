/*
 * Gson adapter that reads a Boolean leniently: JSON null stays null, a string is true only when it
 * equals "true" in any letter case or is exactly "1", and any other token is read with
 * nextBoolean; writing passes the value straight through.
 */
package com.dravetix.position.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        Boolean result = false;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            result = null;
        } else if (in.peek() == JsonToken.STRING) {
            String boolStr = in.nextString();
            if (boolStr != null) {
                // So "TRUE" gives true, while "yes" or "0" give false.
                result = "true".equalsIgnoreCase(boolStr) || "1".equals(boolStr);
            }
        } else {
            result = in.nextBoolean();
        }
        return result;
    }
}
