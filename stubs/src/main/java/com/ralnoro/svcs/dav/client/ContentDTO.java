// Stand-in for the DAV client's content item, which can't be had.
package com.ralnoro.svcs.dav.client;

import java.io.InputStream;
import java.io.Serializable;

/**
 * A DAV content item: its url and one of four sources of data.
 */
public class ContentDTO {

    private String url;
    private byte[] contents;
    private InputStream inputStream;
    private Serializable serializable;
    private String contentAsString;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getContents() {
        return contents;
    }

    public void setContents(byte[] contents) {
        this.contents = contents;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Serializable getSerializable() {
        return serializable;
    }

    public void setSerializable(Serializable serializable) {
        this.serializable = serializable;
    }

    public String getContentAsString() {
        return contentAsString;
    }

    public void setContentAsString(String contentAsString) {
        this.contentAsString = contentAsString;
    }
}
