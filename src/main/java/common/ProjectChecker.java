package common;

import com.mm.lc.config.api.ProjectName;

/**
 * Whether a build's product line is this app's own (ims).
 */
public final class ProjectChecker {
    private ProjectChecker() {
    }

    public static boolean matches(ProjectName projectName) {
        return projectName == ProjectName.ims;
    }
}
