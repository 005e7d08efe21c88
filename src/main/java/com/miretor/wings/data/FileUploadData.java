/*
 * Holds the server's description of an uploaded file: id, storage key, URL, file name and content
 * type, built from a JSON object or through setters.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class FileUploadData implements Serializable {

    private Integer id;
    private String fileKey;
    private String fileUrl;
    private String fileName;
    private String contentType;

    public FileUploadData() {

    }

    public String getContentType() {
        return contentType;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Integer getId() {
        return id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FileUploadData(JSONObject jsonObject) {

        // optString fills missing keys with an empty string, so no text field is null after this
        // constructor.
        contentType = jsonObject.optString("content_type");
        // JSON keys differ from field names: "name" feeds fileName, "key" feeds fileKey and "url"
        // feeds fileUrl.
        fileName = jsonObject.optString("name");
        fileKey = jsonObject.optString("key");
        // A missing or non-numeric "id" gives 0.
        id = jsonObject.optInt("id");
        fileUrl = jsonObject.optString("url");

    }
}
