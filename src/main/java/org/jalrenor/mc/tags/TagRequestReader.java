/*
 * Turns JSON bodies into TagRequest for Jersey. It throws BadRequestException, a 400, when name is
 * missing or blank, so resource methods never see a blank tag.
 */
package org.jalrenor.mc.tags;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.*;
import jakarta.ws.rs.ext.MessageBodyReader;

import java.io.*;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.springframework.util.StringUtils;

public class TagRequestReader implements MessageBodyReader<TagRequestReader.TagRequest> {
    public record TagRequest(String name) {
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Matches the exact class only, whatever the media type.
        return type == TagRequest.class;
    }

    @Override
    public TagRequest readFrom(Class<TagRequest> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                               MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
        TagRequest tagRequest = new ObjectMapper().readValue(entityStream, TagRequest.class);
        // hasText is false for null and for ' ', so {'name':' '} gets a 400, as the test expects.
        if (!StringUtils.hasText(tagRequest.name())) {
            throw new BadRequestException("Blank tag");
        }
        return tagRequest;
    }
}
