/*
 * Declares the two log modes, normal and upload.
 */
package com.didi.sdk.logging;

/**
 * Logger settings that FileLoggerInit keeps.
 */
public class LoggerConfig {

    public enum LogMode {
        MODE_NORMAL,
        MODE_UPLOAD
    }
}
