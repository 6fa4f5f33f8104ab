/*
 * Holds a set of log files and an optional pattern only to render them as a readable string.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import java.io.File;

public class FileCollectLogEntity {

    private File[] files;
    private StringBuilder fileName;
    private String reg;

    public FileCollectLogEntity(File[] files, String reg) {
        this.files = files;
        if (files == null || files.length == 0) {
            this.fileName = new StringBuilder("null");

        } else {
            // Names are joined with a trailing comma, e.g. a.txt and b.txt give "a.txt,b.txt,",
            // while a null or empty array gives the text null instead.
            this.fileName = new StringBuilder();
            for (File file : files) {
                this.fileName.append(file.getName()).append(",");
            }
        }
        this.reg = reg;
    }

    @Override
    public String toString() {
        // The reg part is left out when reg is null or empty.
        return TextUtils.isEmpty(reg) ? "FileCollectLogEntity{" + "files=" + fileName.toString() + '}'
                : "FileCollectLogEntity{" + "files=" + fileName.toString() + ", reg='" + reg + '\'' + '}';
    }
}
