/*
 * Checks FileLoggerInit's static settings. One init call sets both mode and folder, and a null
 * mode clears both flags. A null or empty upload pattern keeps the previous one, and the plain
 * setters round-trip.
 */
package com.didi.sdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

/** The logger's settings. */
public class FileLoggerInitTest {

    @Test
    public void modeAndFolderAreSetTogetherAndAnEmptyPatternKeepsTheOld() {
        // The settings are static, so values set here remain for any later test in the same JVM.
        File dir = new File("logs");
        FileLoggerInit.init(LoggerConfig.LogMode.MODE_UPLOAD, dir);
        assertTrue(FileLoggerInit.isUpload());
        assertFalse(FileLoggerInit.isNormal());
        assertEquals(dir, FileLoggerInit.getLoggerDir());
        FileLoggerInit.init(null, null);
        assertFalse(FileLoggerInit.isUpload() || FileLoggerInit.isNormal());

        FileLoggerInit.setUploadLogReg("\\w+\\.log$");
        // Null and then empty patterns are both ignored, so the earlier pattern survives.
        FileLoggerInit.setUploadLogReg(null);
        FileLoggerInit.setUploadLogReg("");
        assertEquals("\\w+\\.log$", FileLoggerInit.getUploadLogReg());

        FileLoggerInit.setUploadLogActive(false);
        assertFalse(FileLoggerInit.isUploadLogActive());
        FileLoggerInit.setServerHost("http://127.0.0.1:8080/");
        assertEquals("http://127.0.0.1:8080/", FileLoggerInit.getServerHost());
    }
}
