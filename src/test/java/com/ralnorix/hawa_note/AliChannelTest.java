/*
 * Tests the ali channel's upload against a local OssServer whose storage is a temp folder. Each
 * test starts the server on a free port and sets the oss.endpoint system property to it before
 * building MainActivity, then clears the property afterwards. initOss hands over the STS
 * credentials, and the server checks them, so a wrong secret makes uploads fail.
 */
package com.ralnorix.hawa_note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import oss.OssServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AliChannelTest {
    private MainActivity activity;
    private HttpServer server;
    private File folder;
    private File note;

    @Before
    public void start() throws Exception {
        folder = Files.createTempDirectory("oss").toFile();
        // Port 0 lets the OS choose a free port, which getAddress reads back on the next line.
        server = OssServer.start(0, folder, "sts-id", "sts-secret", "sts-token");
        System.setProperty("oss.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
        note = File.createTempFile("note", ".txt");
        Files.writeString(note.toPath(), "a note to keep");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty("oss.endpoint");
    }

    private void initOss(String secret) throws InterruptedException {
        // 1000 ms is the least time DartSide.call waits, so threads the init starts can settle
        // even though it sends no reply.
        DartSide.call(activity, "ali", "initOss", Map.of("accessKeyId", "sts-id", "secretKeyId", secret, "securityToken", "sts-token"), 1000);
    }

    private Object upload(String objectName, String path) throws InterruptedException {
        return DartSide.call(activity, "ali", "uploadFile", Map.of("objectName", objectName, "uploadFilePath", path), 10_000);
    }

    @Test
    public void uploadStoresTheFileAndRepliesItsKey() throws Exception {
        initOss("sts-secret");
        assertEquals("notes/2026/a.txt", upload("notes/2026/a.txt", note.getPath()));
        // The stored copy is compared byte for byte at folder/hawa-product/<objectName>.
        assertArrayEquals(Files.readAllBytes(note.toPath()), Files.readAllBytes(new File(folder, "hawa-product/notes/2026/a.txt").toPath()));
    }

    @Test
    public void everyFailureRepliesEmpty() throws Exception {
        // Uploading before any initOss also replies empty.
        assertEquals("", upload("notes/b.txt", note.getPath()));
        initOss("not-the-secret");
        assertEquals("", upload("notes/b.txt", note.getPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("SignatureDoesNotMatch---<?xml"));
        // A missing local file fails too. The final check shows that none of the three failures
        // left a file in the server's folder.
        assertEquals("", upload("notes/c.txt", note.getPath() + ".missing"));
        assertEquals(0, folder.list().length);
    }
}
