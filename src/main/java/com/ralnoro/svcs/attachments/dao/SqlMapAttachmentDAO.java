/*
 * Persists attachment rows through MyBatis mapped statements in the "Attachments" namespace, using
 * the session and bulk helper inherited from BulkSQLSessionDAOSupport. Both create paths first
 * fill in a missing creation date and creator, so callers may leave them unset. The string-keyed
 * find and delete build the same two-key parameter map, and their deprecated numeric-id overloads
 * convert the id with String.valueOf and delegate.
 */
package com.ralnoro.svcs.attachments.dao;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.data.dao.mybatis.BulkSQLSessionDAOSupport;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

@Publishable
public class SqlMapAttachmentDAO 
extends BulkSQLSessionDAOSupport
implements AttachmentDAOInterface {

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#create(com.ralnoro.svcs.attachments.client.Attachment)
     */
    public long create(Attachment attachment) {
        // Defaults are set before the insert because the mapped statement reads them from the
        // attachment itself.
        addCreatorAndDate(attachment);
        
        getSqlSession().insert("Attachments.add", attachment);                
        // The id is read back from the attachment after the insert, so "Attachments.add" must
        // write the generated key into it; nothing else here sets it.
        return attachment.getId();
    }
    
    /**
     * Add the creator and createdOn date if necessary
     * 
     * @param attachment
     */
    private void addCreatorAndDate(Attachment attachment) {
        if (null == attachment.getCreatedOn()) {
            attachment.setCreatedOn(new Date());
        }
        
        // The creator comes from the current Spring Security authentication name; with no context
        // or no authentication the literal "unknown" is stored instead.
        if (null == attachment.getCreator()) {
            SecurityContext securityContext = SecurityContextHolder.getContext();
            if  (null != securityContext && null != securityContext.getAuthentication()) {
                attachment.setCreator(securityContext.getAuthentication().getName());
            } else {
                attachment.setCreator("unknown");
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#create(java.util.List)
     */
    public void create(List<Attachment> attachments) {
        // Every item gets its defaults before the whole list goes to one bulk call, which uses a
        // different statement ("Attachments.create") than the single-item path and reads no ids
        // back.
        for (Attachment a : attachments) {
            addCreatorAndDate(a);
        }
        bulkUpdate("Attachments.create", attachments);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#exists(long)
     */
    public boolean exists(long attachmentId) {
        // The statement returns a count, and any positive value, not just 1, means the attachment
        // exists.
        Integer count = getSqlSession().selectOne("Attachments.exists", attachmentId);
        return count.intValue() > 0;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#delete(long)
     */
    public int delete(long attachmentId) {
        return getSqlSession().delete("Attachments.deleteById", attachmentId);
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#delete(long, long)
     */
    @Deprecated
    public int delete(long type, long objectId) {
        // For example, objectId 42 is matched as the string "42".
        return delete(type, String.valueOf(objectId));
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#delete(long, java.lang.String)
     */
    public int delete(long type, String objectId) {
        Map<String, Object> map = createParameterMap(type, objectId);        
        return getSqlSession().delete("Attachments.delete", map);
    }

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#find(long, long)
     */
    @Deprecated
    public List<Attachment> find(long type, long objectId) {
    	return find(type, String.valueOf(objectId));
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#find(long, java.lang.String)
     */
	public List<Attachment> find(long type, String objectId) {
		Map<String, Object> map = createParameterMap(type, objectId);
		return getSqlSession().selectList("Attachments.find", map);
	}

    /* (non-Javadoc)
     * @see com.ralnoro.svcs.attachments.dao.AttachmentDAOInterface#getById(long)
     */
    public Attachment getById(long attachmentId) {
        return getSqlSession().selectOne("Attachments.getById", attachmentId);  
    }
    
    /**
     * The keys "type" and "id" must match the parameter names used by the "Attachments.find" and
     * "Attachments.delete" statements.
     */
    private Map<String, Object> createParameterMap(long type, String objectId) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("type", type);
        result.put("id", objectId);
        return result;
    }
}
