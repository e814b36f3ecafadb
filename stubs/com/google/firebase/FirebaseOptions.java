// Stand-in for Firebase's FirebaseOptions: the project id, read from the string resource
// "project_id" as the google-services build step writes it; an app without that resource is its
// own project, named by its package.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String projectId;

    private FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public static FirebaseOptions fromResource(Context context) {
        int id = context.getResources().getIdentifier("project_id", "string", context.getPackageName());
        return new FirebaseOptions(id != 0 ? context.getString(id) : context.getPackageName());
    }

    public String getProjectId() {
        return projectId;
    }
}
