package com.ralnoro.svcs.attachments.client;

import java.util.List;

/**
 * Attachments of objects: rows in a database, content in a DAV content store.
 */
public interface AttachmentServiceInterface {

    /**
     * Create an attachment, storing its content, and return the new id.
     */
    public long create(Attachment attachment);

    /**
     * Create all the given attachments.
     */
    public void create(List<Attachment> attachments);

    /**
     * Determine if the given attachment id exists.
     */
    public boolean exists(long attachmentId);

    /**
     * Remove the attachment with the given id and its content.
     */
    public void delete(long attachmentId);

    /**
     * @deprecated use string version of delete
     */
    @Deprecated
    public void delete(long objectTypeId, long objectId);

    /**
     * Remove all attachments for the given content type and id.
     */
    public void delete(long objectTypeId, String objectId);

    /**
     * Remove all attachments for the given content type and each of the ids.
     */
    public void delete(long objectTypeId, List<Object> objectIdList);

    /**
     * @deprecated use string version of find
     */
    @Deprecated
    public List<Attachment> find(long objectTypeId, long objectId);

    /**
     * Locate all attachments for the given content type and content id.
     */
    public List<Attachment> find(long objectTypeId, String objectId);

    /**
     * Locate the attachment with the given id, with its contents.
     */
    public Attachment getById(long attachmentId);

    /**
     * As getById, with the content refreshed from DAV.
     */
    public Attachment getByIdForceRefresh(long attachmentId);
}
