/*
 * Runs every operation of the service against an in-memory H2 database and a folder store under a
 * fresh directory. One context is shared by all tests, so rows persist between methods. Each test
 * therefore uses its own object id ("one", "list", "rename"…) to keep find results and counts
 * separate. File checks resolve each url against the same root that the store writes under.
 */
package com.ralnoro.svcs.attachments.impl;

import static org.junit.Assert.*;

import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.attachments.client.AttachmentServiceInterface;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Each job of the service, through its application context.
 */
public class AttachmentServiceTest {

    /**
     * The nanoTime suffix gives each run an empty folder, so files from earlier runs can't satisfy
     * the existence checks.
     */
    private static final String ROOT = "target/test-dav/" + System.nanoTime();
    private static ClassPathXmlApplicationContext context;
    private static AttachmentServiceInterface service;

    @BeforeClass
    public static void start() {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
        // closes, so rows survive between calls.
        System.setProperty("jdbc.url", "jdbc:h2:mem:attachments;DB_CLOSE_DELAY=-1");
        System.setProperty("dav.root", ROOT);
        context = new ClassPathXmlApplicationContext("attachments-context.xml");
        service = context.getBean(AttachmentServiceInterface.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    /**
     * Clearing after each test stops one test's user from becoming the creator in the next.
     */
    @After
    public void clearAuthentication() {
        SecurityContextHolder.clearContext();
    }

    /**
     * Fixes the type at 5 and builds urls such as "/5/get/a.txt". A null text leaves the contents
     * unset, which noContent uses.
     */
    private static Attachment attachment(String objectId, String name, String text) {
        Attachment a = new Attachment();
        a.setObjectTypeId(5);
        a.setObjectId(objectId);
        a.setUrl("/5/" + objectId + "/" + name);
        if (null != text) {
            a.setContents(text.getBytes(StandardCharsets.UTF_8));
        }
        return a;
    }

    private static Path file(Attachment a) {
        return Paths.get(ROOT, a.getUrl());
    }

    /**
     * Throws on null contents, so it is only used where content was stored.
     */
    private static String contents(Attachment a) {
        return new String(a.getContentItem().getContents(), StandardCharsets.UTF_8);
    }

    @Test
    public void createOne() throws Exception {
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null));
        Attachment a = attachment("one", "a.txt", "hello");
        long id = service.create(a);
        assertTrue(id > 0);
        // create writes the new id back onto the attachment it was given.
        assertEquals(id, a.getId());
        Attachment stored = service.getById(id);
        assertEquals("alice", stored.getCreator());
        assertNotNull(stored.getCreatedOn());
        assertEquals("hello", new String(Files.readAllBytes(file(a)), StandardCharsets.UTF_8));

        SecurityContextHolder.clearContext();
        // With no authentication, the creator is recorded as "unknown".
        assertEquals("unknown", service.getById(service.create(attachment("one", "b.txt", "x"))).getCreator());
    }

    @Test
    public void createList() {
        service.create(Arrays.asList(attachment("list", "a.txt", "a"), attachment("list", "b.txt", "b")));
        List<Attachment> found = service.find(5, "list");
        assertEquals(2, found.size());
        // Index 1 is b only if find returns rows in creation order.
        assertEquals("b", contents(service.getById(found.get(1).getId())));
    }

    @Test
    public void exists() {
        assertTrue(service.exists(service.create(attachment("exists", "a.txt", "a"))));
        // 999999 is taken to be an id that no test creates.
        assertFalse(service.exists(999999));
    }

    @Test
    public void getById() {
        long id = service.create(attachment("get", "a.txt", "content"));
        assertEquals("content", contents(service.getById(id)));
        assertEquals("/5/get/a.txt", service.getById(id).getUrl());
        assertThrows(RuntimeException.class, () -> service.getById(999999));
    }

    @Test
    public void getByIdForceRefresh() {
        long id = service.create(attachment("refresh", "a.txt", "fresh"));
        assertEquals("fresh", contents(service.getByIdForceRefresh(id)));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void find() {
        service.create(attachment("7", "a.txt", "a"));
        assertEquals("/5/7/a.txt", service.find(5, "7").get(0).getUrl());
        // The deprecated long overload finds the row stored with the string id "7".
        assertEquals(1, service.find(5, 7L).size());
        assertTrue(service.find(6, "7").isEmpty());
    }

    @Test
    public void deleteById() {
        Attachment a = attachment("delete", "a.txt", "a");
        long id = service.create(a);
        service.delete(id);
        assertFalse(service.exists(id));
        assertFalse(Files.exists(file(a)));
        // A second delete of the same id throws, rather than doing nothing.
        assertThrows(RuntimeException.class, () -> service.delete(id));
    }

    @Test
    public void deleteByObject() {
        Attachment a = attachment("object", "a.txt", "a");
        Attachment b = attachment("object", "b.txt", "b");
        service.create(Arrays.asList(a, b));
        service.delete(5, "object");
        assertTrue(service.find(5, "object").isEmpty());
        assertFalse(Files.exists(file(a)) || Files.exists(file(b)));
        // Deleting an object that has no attachments must not throw.
        service.delete(5, "none");
    }

    @Test
    public void deleteList() {
        Attachment a = attachment("first", "a.txt", "a");
        Attachment b = attachment("8", "b.txt", "b");
        service.create(Arrays.asList(a, b));
        // The list mixes a String and a Long, and 8L matches the row stored with object id "8".
        service.delete(5, Arrays.<Object>asList("first", 8L));
        assertTrue(service.find(5, "first").isEmpty() && service.find(5, "8").isEmpty());
        assertFalse(Files.exists(file(a)) || Files.exists(file(b)));
    }

    @Test
    public void renameOnConflict() {
        service.create(attachment("rename", "r.txt", "first"));
        Attachment dotted = attachment("rename", "r.txt", "second");
        service.create(dotted);
        // A clashing url gets "_" and a 36-character GUID before the extension, so r.txt becomes
        // r_<guid>.txt. The new url is written back onto the attachment.
        assertTrue(dotted.getUrl().matches("/5/rename/r_[-0-9a-f]{36}\\.txt"));
        assertEquals("first", contents(service.getById(service.find(5, "rename").get(0).getId())));

        service.create(attachment("rename", "notes", "first"));
        Attachment plain = attachment("rename", "notes", "second");
        service.create(plain);
        // A name with no extension gets the GUID appended with no underscore, so notes becomes
        // notes<guid>.
        assertTrue(plain.getUrl().matches("/5/rename/notes[-0-9a-f]{36}"));
        assertEquals("second", contents(service.getById(plain.getId())));
    }

    @Test
    public void noContent() {
        Attachment a = attachment("empty", "a.txt", null);
        long id = service.create(a);
        assertTrue(service.exists(id));
        // An attachment without content still gets a row, but no file is written and getById
        // returns null contents.
        assertFalse(Files.exists(file(a)));
        assertNull(service.getById(id).getContentItem().getContents());
    }
}
