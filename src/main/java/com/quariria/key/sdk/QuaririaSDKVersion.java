/*
 * A mutable holder for the SDK's version name, commit id and release date, each a string. Each
 * field stays null until its setter runs.
 */
package com.quariria.key.sdk;

public class QuaririaSDKVersion {
    private String version;
    private String commitId;
    private String releaseDate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCommitId() {
        return commitId;
    }

    public void setCommitId(String commitId) {
        this.commitId = commitId;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
