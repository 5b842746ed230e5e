/*
 * Mutable holder for one video's display data: path, name, title, size and duration text, date
 * added, an id and a selection flag. The type is set only by the constructor and has no setter.
 * Every other field is filled in through setters after construction.
 */
package com.ixrara.recorder.d;

public class VideoInfo {
    private String name;
    private String path;
    private String title;
    private int type;
    private long dateAdded;
    /**
     * New entries start selected.
     */
    private boolean checked=true;
    /**
     * Size and duration are stored as text, not numbers, and start empty rather than null, so
     * toString and other readers get "" until they are set.
     */
    private String size="";
    private String duration="";
    private String fileId;

    public VideoInfo(int type){
        this.type = type;

    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "path:" + this.getPath() + ":size:" + this.getSize() + ":duaration:" + getDuration() + ":title:" + this.getTitle();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
