package com.ixrara.recorder.dao;

/**
 * One stored video: a recording, or an edited file when edit is set.
 */
public class FileRecord {
    String fileName;
    String fileId;
    long createDate;
    String filePath;
    boolean edit;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
