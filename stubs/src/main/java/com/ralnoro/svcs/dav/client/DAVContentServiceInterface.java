// Stand-in for the DAV client's service interface, which can't be had.
package com.ralnoro.svcs.dav.client;

import java.io.IOException;

/**
 * A DAV content store, addressed by each item's url.
 */
public interface DAVContentServiceInterface {

    public boolean contentExists(ContentDTO content);

    public void create(ContentDTO content);

    public void delete(ContentDTO content);

    public ContentDTO getItem(ContentDTO content) throws IOException;

    public ContentDTO getItemForceRefresh(ContentDTO content) throws IOException;
}
