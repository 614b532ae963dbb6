/*
 * Turns JSON bodies into TagListRequest for Jersey. It throws BadRequestException, a 400, before
 * the resource method runs when tags is absent, null or holds a blank entry.
 */
package org.jalrenor.mc.tags;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.core.*;
import jakarta.ws.rs.ext.MessageBodyReader;

import java.io.*;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import org.springframework.util.StringUtils;

public class TagListRequestReader implements MessageBodyReader<TagListRequestReader.TagListRequest> {
    public record TagListRequest(List<String> tags) {
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return type == TagListRequest.class;
    }

    @Override
    public TagListRequest readFrom(Class<TagListRequest> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                                   MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException {
        // Parses with a new default ObjectMapper, not the one that AbstractJerseyConfig registers.
        TagListRequest tagListRequest = new ObjectMapper().readValue(entityStream, TagListRequest.class);
        // An empty list passes, since allMatch is true on an empty stream. ['qa',''] fails because
        // hasText('') is false.
        if (tagListRequest.tags() == null || !tagListRequest.tags().stream().allMatch(StringUtils::hasText)) {
            throw new BadRequestException("Missing or blank tag");
        }
        return tagListRequest;
    }
}
