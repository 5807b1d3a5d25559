/*
 * Runs the demo's main with standard error captured in a buffer and checks that the log mentions
 * items 1 and 2.
 */
package com.volcengine.emr.serverless.demo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ServerlessSparkDemoTest {
    @Test
    public void logsEveryItem() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            ServerlessSparkDemo.main(new String[0]);
        } finally {
            // Restored in finally so that a throwing main cannot leave System.err redirected for
            // later tests.
            System.setErr(err);
        }
        assertTrue(log.toString().contains("item: 1"));
        assertTrue(log.toString().contains("item: 2"));
    }
}
