/*
 * Answers POST v1/system/support/bundle with a zip of the top-level files in the var/log folder,
 * written while Jersey streams the response.
 */
package org.jalrenor.mc.support.bundle.api.pub;

import jakarta.ws.rs.*;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.*;

import org.jalrenor.mc.environment.EnvironmentProvider;

@Path("v1/system/support/bundle")
public class SupportResource {
    @POST
    @Produces("application/zip")
    public StreamingOutput createBundle() {
        File logFolder = EnvironmentProvider.getInstance().getJfmcFileSystem().getLayout().var().path().resolve("log").toFile();
        return output -> {
            ZipOutputStream zip = new ZipOutputStream(output);
            for (File file : logFolder.listFiles(File::isFile)) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
            }
            // finish completes the zip without closing the output stream, which belongs to Jersey.
            zip.finish();
        };
    }
}
