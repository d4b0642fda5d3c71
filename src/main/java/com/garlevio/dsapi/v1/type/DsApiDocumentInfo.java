/*
 * Holds a document's id, file name, extension and MIME type, and is Serializable for Java
 * serialization.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiDocumentInfo implements Serializable {
    public String id;
    public String fileName;
    public String extension;
    public String mimeType;
}
