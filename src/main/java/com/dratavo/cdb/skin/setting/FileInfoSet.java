/*
 * Mutable holder that pairs a file path with a folder name; both public fields start null, so the
 * getters return null until the setters run.
 */
package com.dratavo.cdb.skin.setting;

public class FileInfoSet {

    public String filePath;
    public String fileFolderName;

    public String getFileFolderName() {
        return fileFolderName;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setFileFolderName(String fileFolderName) {
        this.fileFolderName = fileFolderName;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
