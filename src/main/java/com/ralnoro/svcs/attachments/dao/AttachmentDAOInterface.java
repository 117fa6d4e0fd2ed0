package com.ralnoro.svcs.attachments.dao;

import com.ralnoro.svcs.attachments.client.Attachment;

import java.util.List;

/**
 * Data access for attachment rows, addressed either by attachment id or by an object type id plus
 * an object id.
 */
public interface AttachmentDAOInterface {
    /**
     * Bean name constant for this interface; the value is used as it stands.
     */
    public final static String BEAN_NAME = "attachmentService";

    /**
     * Create an attachment and return the new (unique) identifier.
     * 
     * @param attachment
     * @return
     */
    public long create(Attachment attachment);
    
    /**
     * Will bulk create the given attachments.
     * 
     * @param attachments
     */
    public void create(List<Attachment> attachments);

    /**
     * Determine if the given attachment id exists.
     * 
     * @param attachmentId
     * @return
     */
    public boolean exists(long attachmentId);
    
    /**
     * Locate the attachment with the given id.
     * 
     * @param attachmentId
     * @return
     */
    public Attachment getById(long attachmentId);
    
    /**
     * Locate all attachments for the given content type and content id.
     * @param objectTypeId
     * @return
     * @deprecated use string version of find
     */
    @Deprecated
    public List<Attachment> find(long objectTypeId, long objectId);

    /**
     * Locate all attachments for the given content type and content id.
     * @param objectTypeId
     * @param objectId
     * @return
     */
    public List<Attachment> find(long objectTypeId, String objectId);

    /**
     * Removes the attachment with the given id.
     * 
     * @param attachmentId
     * @return
     */
    public int delete(long attachmentId);
    
    /**
     * Removes all attachments for the given content type and id.
     * 
     * @param objectTypeId
     * @param objectId
     * @return
     * @deprecated use string version of delete
     */
    @Deprecated
    public int delete(long objectTypeId, long objectId);
    
    /**
     * Removes all attachments for the given content type and id.
     * 
     * @param objectTypeId
     * @param objectId
     * @return
     */
    public int delete(long objectTypeId, String objectId);
}
