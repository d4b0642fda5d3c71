package com.garlevio.dsapi.v1.type;

/**
 * Plain holder. All fields start null until set.
 */
public class DsApiDocumentInfo {
    public String id;
    public String fileName;
    public String extension;
    public String mimeType;
}
