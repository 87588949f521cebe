/*
 * Describes one part of a multipart form upload: a field name, an optional file name, a content
 * type and a charset, plus a body taken either from a File or from a byte array. Which constructor
 * ran decides which body accessors are non-null. The File form sets file and inputStream, and the
 * byte form sets only data. Neither constructor gives charset a default.
 */
package com.dortefen.loginsdk.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FormPart {
    private InputStream inputStream;
    private byte[] data;
    private String name;
    private String fileName;
    /**
     * Kept whenever a constructor receives a null content type, though setContentType can still
     * replace it with null.
     */
    private String contentType = "application/octet-stream";
    private String charset;
    private File file;

    public FormPart(String name, File file, String fileName, String contentType, String charset) {
        super();
        this.name = name;
        this.fileName = fileName;
        this.file = file;
        this.charset = charset;
        try {
            // The stream is opened eagerly and nothing in this class closes it, so the code that
            // reads getInputStream must close it. If the file cannot be opened, the exception is
            // dropped and inputStream stays null. A null file makes FileInputStream throw a
            // NullPointerException, which is not caught here.
            this.inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
        }
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public FormPart(String name, byte[] data, String fileName, String contentType, String charset) {
        super();
        this.data = data;
        this.name = name;
        this.fileName = fileName;
        this.charset = charset;
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

}
