/*
 * Builds a Gson instance with a matching pair of Date adapters. Reading accepts Unix seconds or
 * one of three text patterns, tried in a fixed order. Writing always uses the first pattern. The
 * three format objects are instance fields that both adapters share.
 */
package lu.velvino.police.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A GsonConverted that allows us to handle: Dates represented as Unix timestamps, Dates represented as String having an yyyy-MM-dd, a yyyy-MM-dd'T'HH:mm:ss.000'Z' and a yyyy-MM-dd HH:mm:ss string format.
 */
public class GsonApiConverter {

    final DateFormat df  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'", Locale.ENGLISH);
    final DateFormat df3 = new SimpleDateFormat("yyyy-MM-dd");

    private final JsonDeserializer<Date> dateTypeDeserializer = new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            Date ret;
            try {
                // Input that is all digits is read as seconds since the epoch, so "1600000000"
                // becomes 1600000000000 ms. Any other input falls through to the text patterns.
                long unix_seconds = Long.parseLong(json.getAsString());
                ret = new Date(unix_seconds * 1000);
            } catch (NumberFormatException e) {
                try {
                    // The first text pattern needs a space between date and time, so input with a
                    // 'T' fails here and moves on.
                    ret = df.parse(json.getAsString());
                } catch (ParseException e1) {
                    try {
                        // 'Z' is quoted, so it is matched as a plain letter and the time is read
                        // in the default time zone.
                        return df2.parse(json.getAsString());
                    } catch (ParseException e2) {
                        try {
                            // The date-only pattern is tried last because parsing from the start
                            // of the string would also accept the longer forms and drop their time
                            // part.
                            return df3.parse(json.getAsString());
                        } catch (ParseException e3) {
                            // When no pattern matches, the trace goes to stderr and the field gets
                            // null rather than an exception.
                            e3.printStackTrace(System.err);
                            return null;
                        }
                    }
                }
            }
            return ret;
        }
    };

    private final JsonSerializer<Date> dateTypeSerializer = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Output always uses the first pattern, which the deserializer reads back on its first
            // text attempt. Milliseconds are not written.
            return new JsonPrimitive(df.format(src));
        }
    };

    /**
     * Each call returns a new Gson, but all of them share this converter's format objects.
     */
    public Gson build() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, dateTypeDeserializer)
                .registerTypeAdapter(Date.class, dateTypeSerializer)
                .create();
    }
}
