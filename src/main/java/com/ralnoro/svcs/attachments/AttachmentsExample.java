/*
 * Attaches files to one object and then lists what the object holds, using the service from the
 * Spring context in attachments-context.xml. Each file path becomes an Attachment that carries the
 * file's bytes and is passed to create. The code then calls find for the same type and object, and
 * getById for each result to count its content bytes. The try-with-resources block closes the
 * context after both loops.
 */
package com.ralnoro.svcs.attachments;

import com.ralnoro.svcs.attachments.client.Attachment;
import com.ralnoro.svcs.attachments.client.AttachmentServiceInterface;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the service, attaches the given files to an object and lists the object's attachments.
 * Arguments: object type id, object id, then one or more file paths.
 */
public class AttachmentsExample {

    public static void main(String[] args) throws Exception {
        long type = Long.parseLong(args[0]);
        String objectId = args[1];
        try (ClassPathXmlApplicationContext context =
                new ClassPathXmlApplicationContext("attachments-context.xml")) {
            AttachmentServiceInterface service = context.getBean(AttachmentServiceInterface.class);
            for (int i = 2; i < args.length; i++) {
                Path file = Paths.get(args[i]);
                Attachment a = new Attachment();
                a.setObjectTypeId(type);
                a.setObjectId(objectId);
                // Only the file name is kept, so type 5, object "one" and file docs/a.txt give
                // "/5/one/a.txt". Two arguments with the same file name give the same url, and the
                // tests show the service then renaming the second.
                a.setUrl("/" + type + "/" + objectId + "/" + file.getFileName());
                a.setContents(Files.readAllBytes(file));
                // Concatenation runs left to right, so create runs before getUrl and the printed
                // url includes any rename.
                System.out.println("Created " + service.create(a) + " at " + a.getUrl());
            }
            for (Attachment a : service.find(type, objectId)) {
                // Contents can be null when an attachment was stored without data, which prints as
                // 0 bytes.
                byte[] contents = service.getById(a.getId()).getContentItem().getContents();
                System.out.println(a.getId() + " " + a.getUrl() + " by " + a.getCreator() + " on "
                        + a.getCreatedOn() + ": " + (null == contents ? 0 : contents.length)
                        + " bytes");
            }
        }
    }
}
