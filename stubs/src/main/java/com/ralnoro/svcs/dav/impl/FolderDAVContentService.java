// Stand-in for the DAV content store, which can't be had: keeps each item in a file under a root
// folder, at the item's url.
package com.ralnoro.svcs.dav.impl;

import com.ralnoro.svcs.dav.client.ContentDTO;
import com.ralnoro.svcs.dav.client.DAVContentServiceInterface;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * DAV content kept in a folder on disk.
 */
public class FolderDAVContentService implements DAVContentServiceInterface {

    private String root;

    public void setRoot(String root) {
        this.root = root;
    }

    private Path path(ContentDTO content) {
        return Paths.get(root, content.getUrl());
    }

    public boolean contentExists(ContentDTO content) {
        return Files.exists(path(content));
    }

    public void create(ContentDTO content) {
        Path file = path(content);
        try {
            Files.createDirectories(file.getParent());
            if (null != content.getContents()) {
                Files.write(file, content.getContents());
            } else if (null != content.getContentAsString()) {
                Files.write(file, content.getContentAsString().getBytes(StandardCharsets.UTF_8));
            } else if (null != content.getInputStream()) {
                Files.copy(content.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
            } else {
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
                    out.writeObject(content.getSerializable());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void delete(ContentDTO content) {
        try {
            Files.deleteIfExists(path(content));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ContentDTO getItem(ContentDTO content) throws IOException {
        ContentDTO item = new ContentDTO();
        item.setUrl(content.getUrl());
        item.setContents(Files.readAllBytes(path(content)));
        return item;
    }

    /**
     * A folder holds no cached copy, so this reads the file as getItem does.
     */
    public ContentDTO getItemForceRefresh(ContentDTO content) throws IOException {
        return getItem(content);
    }
}
