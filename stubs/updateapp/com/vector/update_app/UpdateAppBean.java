// Stand-in for the update library (com.vector.update_app): what the update check found.
package com.vector.update_app;

import com.google.gson.annotations.SerializedName;

public class UpdateAppBean {
    /** "Yes" when a newer version is there. */
    String update;
    @SerializedName("new_version")
    String newVersion;
    @SerializedName("apk_file_url")
    String apkFileUrl;
    @SerializedName("update_log")
    String updateLog;
    boolean constraint;

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.newVersion = newVersion;
        return this;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
        return this;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }
}
