/*
 * UI endpoint that lists projects and creates one from a key and a name.
 */
package org.jalrenor.mc.projects.ui.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.*;

import java.util.*;

import org.jalrenor.mc.jdbc.repositories.ProjectRepository;

@Path("ui/v1/projects")
public class ProjectUiResource {
    @Inject
    private ProjectRepository projectRepository;

    @GET
    public List<Map<String, Object>> getProjects() {
        return projectRepository.findAll();
    }

    @POST
    public Map<String, String> createProject(Map<String, String> project) {
        projectRepository.create(project.get("key"), project.get("name"));
        // Returns the request body as it arrived, including any extra fields, instead of
        // re-reading the stored row.
        return project;
    }
}
