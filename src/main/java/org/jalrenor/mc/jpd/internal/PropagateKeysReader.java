/*
 * JAX-RS body reader that turns a JSON object of the form {"keys": {...}} into PropagateKeys. It
 * rejects a body whose keys are missing or empty with a 400 response.
 */
package org.jalrenor.mc.jpd.internal;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.*;
import jakarta.ws.rs.ext.MessageBodyReader;

import java.io.*;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

public class PropagateKeysReader implements MessageBodyReader<PropagateKeysReader.PropagateKeys> {
    public record PropagateKeys(Map<String, String> keys) {
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Claims only this exact type and leaves every other body to the default readers. The
        // media type is not checked.
        return type == PropagateKeys.class;
    }

    @Override
    public PropagateKeys readFrom(Class<PropagateKeys> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                                  MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
        // Uses a new ObjectMapper for each request. Malformed JSON throws a Jackson exception,
        // which is a subtype of IOException.
        PropagateKeys propagateKeys = new ObjectMapper().readValue(entityStream, PropagateKeys.class);
        // A JSON null or {} for keys fails the same way as a body with no keys field at all.
        if (propagateKeys.keys() == null || propagateKeys.keys().isEmpty()) {
            throw new BadRequestException("No keys");
        }
        return propagateKeys;
    }
}
