/*
 * Mutable holder for one file's path, name, date label, bucket id and bucket name, with a setter
 * for each field and getters for all but the bucket id.
 */
package com.ixrovel.photosgallery.model;

public class FileDetails {

	private String path;
	private String name;
	private String dateLabel;
    private String bucketId;
    private String bucketName;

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

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public void setBucketId(String bucketId){
        this.bucketId  =bucketId;
    }

    public String getBucketName()
    {
        return this.bucketName;
    }
    public void setBucketName(String bn)
    {
        this.bucketName=bn;
    }
}
