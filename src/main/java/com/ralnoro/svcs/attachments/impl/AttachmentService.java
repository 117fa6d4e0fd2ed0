/*
 * Coordinates attachment rows kept through the DAO with attachment content kept in a DAV content
 * service injected with the "unrestricted" qualifier. Creation renames the URL when the content
 * already exists, uploads any carried data to DAV, then inserts the row. Deletion reads the
 * matching rows first, deletes them, then removes each one's DAV content. Reads load the row and,
 * when DAV holds the content, copy its bytes or stream into the attachment. Public methods run in
 * a Spring transaction, with find and getById marked read-only.
 */
package com.ralnoro.svcs.attachments.impl;

import com.ralnoro.entities.GUID;
import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.attachments.client.AttachmentServiceInterface;
import com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface;
import com.ralnoro.svcs.dav.client.ContentDTO;
import com.ralnoro.svcs.dav.client.DAVContentServiceInterface;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides services for handling attachments.
 */
@Transactional
@Service
@Publishable
public class AttachmentService implements AttachmentServiceInterface {

    private final static Logger logger = Logger.getLogger(AttachmentService.class);

    private AttachmentDAOInterface dao;
    private DAVContentServiceInterface dav;

    @Autowired
    public void setAttachmentDAO(AttachmentDAOInterface attachmentDAO) {
        this.dao = attachmentDAO;
    }

    @Autowired
    public void setDavService(@Qualifier("unrestricted")DAVContentServiceInterface davService) {
        this.dav = davService;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#create(com.ralnoro.svcs.attachments.client.Attachment)
     */
    public long create(Attachment a) {
        // Append a unique portion to the attachment's name if the content
        // already exists so no over write will occur
        makeUrlUnique(a);
        uploadAttachment(a);
        long id = this.dao.create(a);
        // The returned id is also stored on the caller's object so it is usable after the call.
        a.setId(id);
        return id;
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#create(java.util.List)
     */
    public void create(List<Attachment> attachments) {
    	// All renames and uploads happen before the single bulk insert, and unlike the single
    	// create no ids are copied back onto the items.
    	for (Attachment next : attachments) {
            makeUrlUnique(next);
            uploadAttachment(next);
    	}
        this.dao.create(attachments);
    }

    public boolean exists(long attachmentId) {
        return this.dao.exists(attachmentId);
    }

    private void makeUrlUnique(Attachment attachment) {
        if (this.dav.contentExists(attachment.getContentItem())) {
            String uniqueIdentifier = GUID.newGUID();
            String url = attachment.getUrl();
            // The URL is split at its last slash: for "/docs/report.pdf" the index 5 is
            // incremented to take filename "report.pdf", then decremented back to take path
            // "/docs".
            int slashIndex = url.lastIndexOf("/");
            String filename = url.substring(++slashIndex);
            String path = url.substring(0, --slashIndex);
            // The first dot splits the name, so "report.pdf" becomes "report_<guid>.pdf" and
            // "a.tar.gz" becomes "a_<guid>.tar.gz"; a name with no dot or a leading dot, such as
            // "readme" or ".env", gets the GUID appended directly with no underscore.
            int dotIndex = filename.indexOf('.');
            if (dotIndex > 0) {
                String basename = filename.substring(0, dotIndex);
                String extension = filename.substring(++dotIndex);
                filename = basename + "_" + uniqueIdentifier + "." + extension;
            } else {
                filename += uniqueIdentifier;
            }
            attachment.setUrl(path + "/" + filename);
        }
    }

    public void uploadAttachment(Attachment attachment) {
        // Only store content in DAV when the attachment carries some data
        ContentDTO content = attachment.getContentItem();
        // Content with no stream, serializable, byte array or string is not sent to DAV, so the
        // row can still be created without stored content.
        if (content.getInputStream() != null
                || content.getSerializable() != null
                || content.getContents() != null || content.getContentAsString() != null) {
            this.dav.create(content);
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#delete(long)
     */
    public void delete(long attachmentId) {
        // The row is loaded before it is deleted because its content item is needed to remove the
        // DAV content afterwards.
        Attachment obj = this.dao.getById(attachmentId);
        int rows = this.dao.delete(attachmentId);

        // Zero deleted rows throws an unchecked exception, which by Spring's default rolls back
        // the transaction; DAV content is removed only after a row was actually deleted.
        if (0 != rows) {
            this.dav.delete(obj.getContentItem());
        } else {
            throw new RuntimeException("Unable to find attachment for id " + attachmentId);
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#delete(long, long)
     */
    @Deprecated
    public void delete(long objectTypeId, long objectId) {
        delete(objectTypeId,String.valueOf(objectId));
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#delete(long, java.lang.String)
     */
    public void delete(long objectTypeId, String objectId) {
        // Same read-then-delete order as the single delete, but no row count is required: no match
        // logs "Deleted 0" and touches nothing in DAV.
        List<Attachment> objs = this.dao.find(objectTypeId, objectId);
        int rows = dao.delete(objectTypeId, objectId);

        if (logger.isEnabledFor(Level.WARN)) {
            logger.warn("Deleted " + rows + " attachments for type=" + objectTypeId + ", id="
                    + objectId);
        }
        for (Attachment next : objs) {
            this.dav.delete(next.getContentItem());
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#delete(long, java.util.List)
     */
    public void delete(long objectTypeId, List<Object> objectIdList) {
    	// Each id gets its own find, delete, log and DAV cleanup; a non-string id such as Long 7
    	// becomes "7" through String.valueOf, and a null element becomes "null".
    	for (Object objectIdObj : objectIdList) {
    		String objectId = null;
    		if (objectIdObj instanceof String) {
    			objectId = (String) objectIdObj;
    		} else {
    			objectId = String.valueOf(objectIdObj);
    		}

    	    List<Attachment> objs = this.dao.find(objectTypeId, objectId);
	        int rows = dao.delete(objectTypeId, objectId);

	        if (logger.isEnabledFor(Level.WARN)) {
	            logger.warn("Deleted " + rows + " attachments for type=" + objectTypeId + ", id="
	                    + objectId);
	        }
	        for (Attachment next : objs) {
	            this.dav.delete(next.getContentItem());
	        }
    	}
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#find(long, long)
	 */
    @Deprecated
	public List<Attachment> find(long objectTypeId, long objectId) {
		return find(objectTypeId, String.valueOf(objectId));
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#find(long, java.lang.String)
	 */
	@Transactional(readOnly = true)
    public List<Attachment> find(long objectTypeId, String objectId) {
        return this.dao.find(objectTypeId, objectId);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#getById(long)
     */
    @Transactional(readOnly = true)
    public Attachment getById(long attachmentId) {
        // A missing row throws here instead of returning null as the DAO lookup would.
        Attachment a = getAttachmentData(attachmentId);
     
        return updateContents(a, false);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.client.AttachmentServiceInterface#getByIdForceRefresh(long)
     */
    public Attachment getByIdForceRefresh(long attachmentId) {
        // Same lookup as getById but fetches through the DAV getItemForceRefresh call, and runs
        // under the class-level read-write transaction rather than a read-only one.
        Attachment a = getAttachmentData(attachmentId);
     
        return updateContents(a, true);
    }
    
    private Attachment getAttachmentData(long attachmentId) {
        Attachment a = this.dao.getById(attachmentId);
        if (null != a) {
            return a;
        } else
            throw new RuntimeException("Unable to find attachment for id " + attachmentId);
    }
    
    private Attachment updateContents(Attachment a, boolean forceRefresh) {
        ContentDTO content = a.getContentItem();
        // When DAV reports no content the attachment is returned as loaded, with no contents set;
        // any DAV read failure is logged and rethrown as a RuntimeException carrying only the
        // message.
        if (this.dav.contentExists(content)) {
            try {
                if (forceRefresh) {
                    content = this.dav.getItemForceRefresh(content);
                } else {
                    content = this.dav.getItem(content);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            }
            // A byte array from DAV is preferred, and only when it is null is the input stream set
            // instead.
            byte[] contents = content.getContents();
            if (null != contents) {
                a.setContents(contents);
            } else {
                a.setContents(content.getInputStream());
            }
        }
        return a;
    }


}
