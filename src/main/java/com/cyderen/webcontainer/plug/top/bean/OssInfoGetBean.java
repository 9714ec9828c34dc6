/*
 * Holds seven strings describing storage access: a key ID, a key secret and a security token, plus
 * bucket name, directory path, endpoint and expiration. Nothing is validated or derived. Each
 * setter stores its argument as given and each getter returns it unchanged, so a field that is
 * never set stays null.
 */
package com.cyderen.webcontainer.plug.top.bean;

// data bean
public class OssInfoGetBean {
    private String accessKeyId;
    private String accessKeySecret;
    private String bucketName;
    private String dirPath;
    private String endpoint;
    /**
     * Kept as raw text with no format parsed or checked here, so any comparison against the
     * current time is left to the caller.
     */
    private String expiration;
    private String securityToken;

    public String getAccessKeyId() {
        return this.accessKeyId;
    }

    public String getAccessKeySecret() {
        return this.accessKeySecret;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public String getDirPath() {
        return this.dirPath;
    }

    public String getEndpoint() {
        return this.endpoint;
    }

    public String getExpiration() {
        return this.expiration;
    }

    public String getSecurityToken() {
        return this.securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    /**
     * Every field is printed in full inside single quotes, and a missing value appears as the word
     * null.
     */
    @Override
    public String toString() {
        return "OssInfoGetBean{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", dirPath='" + dirPath + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", expiration='" + expiration + '\'' +
                ", securityToken='" + securityToken + '\'' +
                '}';
    }
}
