package com.briralix.op.hiker.util;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

/**
 * Serializes null {@link Object} values and all non null values as an empty string ("") when
 * converting responses to JSON.
 */
final class NullStringSerializer extends JsonSerializer<Object> {

    // Stateless, so a single shared instance is used.
    public static final NullStringSerializer INSTANCE = new NullStringSerializer();

    // Use the instance instead.
    private NullStringSerializer() {

    }

    @Override
    public void serialize(final Object value, final JsonGenerator jgen,
            final SerializerProvider provider) throws IOException, JsonProcessingException {

        // The value and the provider are ignored, so every field this serializer is bound to comes
        // out as "".
        jgen.writeString("");

    }
}
