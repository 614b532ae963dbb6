/*
 * Renames a file within its own directory, putting the current local time, formatted
 * yyyyMMdd-HHmmss, in place of every ${date} in the template.
 */
package org.jalrenor.common;

import java.io.*;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.experimental.UtilityClass;

@UtilityClass
public class FileUtils {
    public static void renameFileToTemplate(File file, String template) throws IOException {
        String date = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        // No replace option is passed, so Files.move throws if a file with the new name already
        // exists.
        Files.move(file.toPath(), file.toPath().resolveSibling(template.replace("${date}", date)));
    }
}
