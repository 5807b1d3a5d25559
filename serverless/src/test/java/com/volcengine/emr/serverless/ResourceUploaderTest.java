package com.volcengine.emr.serverless;

import com.volcengine.tos.TosClientException;
import com.volcengine.tos.TosServerException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.NoSuchElementException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ResourceUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates only the 'bucket' folder, so any other bucket name, such as 'none', has no folder
     * and fails as a missing bucket.
     */
    private ResourceUploader uploader(String bucket, String sessionToken) {
        new File(tmp.getRoot(), "bucket").mkdir();
        return new ResourceUploader("cn-beijing", bucket, tmp.getRoot().getPath(), "ak", "sk", sessionToken);
    }

    @Test
    public void uploadsLocalFilesIntoOneFolder() throws Exception {
        ResourceUploader uploader = uploader("bucket", null);
        String tosA = uploader.upload(tmp.newFile("a.jar").getPath());
        File b = tmp.newFile("b.py");
        Files.write(b.toPath(), "print(1)".getBytes());
        String tosB = uploader.upload(b.toURI() + "#alias");

        assertTrue(tosA, tosA.matches("tos://bucket/serverless-spark/\\d{17}_[0-9a-f-]{6}/a\\.jar"));
        // Both files share one folder, and the #alias fragment of a file: URI stays on the
        // returned path.
        assertEquals(tosA.replace("a.jar", "b.py#alias"), tosB);
        String key = tosB.substring("tos://".length(), tosB.indexOf('#'));
        assertArrayEquals("print(1)".getBytes(), Files.readAllBytes(Paths.get(tmp.getRoot().getPath(), key)));
    }

    @Test
    public void returnsTosPathUnchanged() {
        assertEquals("tos://other/x.jar", uploader(null, null).upload("tos://other/x.jar"));
    }

    @Test
    public void refusesWhatItCannotUpload() throws Exception {
        ResourceUploader uploader = uploader("bucket", null);
        String file = tmp.newFile("c.jar").getPath();
        // A space in the path, an hdfs scheme and an empty bucket name are each refused as bad
        // arguments.
        assertThrows(IllegalArgumentException.class, () -> uploader.upload("a b.jar"));
        assertThrows(IllegalArgumentException.class, () -> uploader.upload("hdfs://nn/a.jar"));
        assertThrows(IllegalArgumentException.class, () -> uploader("", null).upload(file));
        // A missing local file fails as a client error, and a missing bucket fails as a service
        // error.
        assertThrows(TosClientException.class, () -> uploader.upload(file + ".missing"));
        assertThrows(TosServerException.class, () -> uploader("none", null).upload(file));
    }

    @Test
    public void takesEndpointFromRegionOrSessionTokenClient() throws Exception {
        // Region names match regardless of case. An unknown region gives an empty Optional, and
        // the constructor then throws.
        assertEquals("tos-cn-shanghai.volces.com",
                ResourceUploader.TOSRegion.fromString("CN-Shanghai").get().endpoint());
        assertFalse(ResourceUploader.TOSRegion.fromString("mars").isPresent());
        assertThrows(NoSuchElementException.class,
                () -> new ResourceUploader("mars", "bucket", "", "ak", "sk", null));
        String file = tmp.newFile("d.jar").getPath();
        assertTrue(uploader("bucket", "token").upload(file).endsWith("/d.jar"));
    }
}
