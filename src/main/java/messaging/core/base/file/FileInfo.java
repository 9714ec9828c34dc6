package messaging.core.base.file;

/**
 * One line of the file index: expiry, modification time, name, type, etag, digest, encoding, validity,
 * and the line's position in the index file.
 */
public class FileInfo {
    public long expireTime;
    public long lastModified;
    public long pos;
    public String fileName;
    public String mimeType;
    public String etag;
    public String sha256;
    public String encoding;
    public boolean valid = true;
}
