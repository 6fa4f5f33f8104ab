/*
 * Saves and restores an unfinished upload task through UnSuccessTaskSaver, which gets the
 * Application through SwarmHelper. Each test therefore first starts MainApplication, with SoLoader
 * in test mode. It also checks FileCollectLogEntity's text form with a pattern, with an empty
 * pattern and with no files.
 */
package com.didi.sdk.logging.file.catchlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

/** The saved unfinished upload, and the collected files' description. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnSuccessTaskSaverTest {
    private final UploadTaskEntity task = new UploadTaskEntity("task-1", "13800000000", "/logs/a.zip", 2, 3, 0, 1024);

    @Before
    public void startApp() {
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication(); // MainApplication starts and hands itself to SwarmHelper
    }

    @Test
    public void legalTaskIsRestoredEqual() {
        UnSuccessTaskSaver.saveTask(task);
        // The two tasks are compared through toString, so every field it prints must survive the
        // round trip.
        assertEquals(task.toString(), UnSuccessTaskSaver.restoreTask().toString());
    }

    @Test
    public void illegalTaskLeavesTheStoredOneAndCleanEmptiesIt() {
        UnSuccessTaskSaver.saveTask(task);
        // This task and the null below are expected to be refused, leaving task-1 stored.
        UnSuccessTaskSaver.saveTask(new UploadTaskEntity("task-2", "13800000000", "/logs/b.zip", 2, 0, 1024, 1024));
        UnSuccessTaskSaver.saveTask(null);
        assertEquals(task.toString(), UnSuccessTaskSaver.restoreTask().toString());

        UnSuccessTaskSaver.cleanTask();
        assertNull(UnSuccessTaskSaver.restoreTask());
    }

    @Test
    public void collectedFilesAreDescribedWithTheirPattern() {
        File[] files = {new File("/logs/a.txt"), new File("/logs/b.txt")};
        assertEquals("FileCollectLogEntity{files=a.txt,b.txt,, reg='\\w+.txt'}",
                new FileCollectLogEntity(files, "\\w+.txt").toString());
        // An empty pattern drops the reg part, and every file name is followed by a comma, the
        // last included.
        assertEquals("FileCollectLogEntity{files=a.txt,b.txt,}", new FileCollectLogEntity(files, "").toString());
        // An empty array prints as files=null rather than as an empty list.
        assertEquals("FileCollectLogEntity{files=null}", new FileCollectLogEntity(new File[0], null).toString());
    }
}
