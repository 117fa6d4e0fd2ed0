/*
 * Holds the database fields of one attachment and hands its url and data to a ContentDTO that it
 * owns. Callers set the url and the contents through this class, and the service reads them back
 * through getContentItem.
 */
package com.ralnoro.svcs.attachments.client;

import com.ralnoro.svcs.dav.client.ContentDTO;

import java.io.InputStream;
import java.util.Date;

/**
 * An attachment row for an object, with the DAV content item that holds its data.
 */
public class Attachment {

    private long id;
    private long objectTypeId;
    private String objectId;
    private String creator;
    private Date createdOn;
    /**
     * Created eagerly so that getUrl, setUrl and both setContents overloads can pass through
     * without a null check. The url and the data live only in this item.
     */
    private ContentDTO contentItem = new ContentDTO();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(long objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public ContentDTO getContentItem() {
        return contentItem;
    }

    /**
     * The url of the content item.
     */
    public String getUrl() {
        return contentItem.getUrl();
    }

    public void setUrl(String url) {
        contentItem.setUrl(url);
    }

    /**
     * The byte and stream overloads fill different fields of the item. If both are set,
     * FolderDAVContentService writes the bytes and ignores the stream.
     */
    public void setContents(byte[] contents) {
        contentItem.setContents(contents);
    }

    public void setContents(InputStream contents) {
        contentItem.setInputStream(contents);
    }
}
