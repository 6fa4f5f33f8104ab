package com.didi.sdk.logging;

import java.io.File;

/**
 * Holds process-wide logger settings in static fields. init replaces the mode and the directory
 * together.
 */
public final class FileLoggerInit {

    private static LoggerConfig.LogMode logMode = LoggerConfig.LogMode.MODE_NORMAL;
    /**
     * Stays null until init is called, so getLoggerDir may return null.
     */
    private static File loggerDir;

    // upload log is active
    private static boolean isActive = true;

    // upload log file regex
    private static String uploadLogReg = "\\w+yyyyMMdd\\S*.txt$";

    // server host address
    private static String serverHost = "https://logs.example/";

    private FileLoggerInit() {
    }

    /**
     * set log mode and file folder
     *
     * @param mode log mode
     * @param logDir file folder
     */
    public static void init(LoggerConfig.LogMode mode, File logDir) {
        // The mode is stored as given. A null mode makes both isNormal and isUpload return false.
        FileLoggerInit.logMode = mode;
        FileLoggerInit.loggerDir = logDir;
    }

    /**
     * set upload log file regex, ignored when null or empty
     */
    public static void setUploadLogReg(String reg) {
        // Null or empty input keeps the current pattern, which is the default until a valid one is
        // set.
        if (reg == null || reg.length() == 0) {
            return;
        }
        uploadLogReg = reg;
    }

    public static String getUploadLogReg() {
        return uploadLogReg;
    }

    public static LoggerConfig.LogMode getLogMode() {
        return logMode;
    }

    public static File getLoggerDir() {
        return loggerDir;
    }

    public static boolean isNormal() {
        return logMode == LoggerConfig.LogMode.MODE_NORMAL;
    }

    public static boolean isUpload() {
        return logMode == LoggerConfig.LogMode.MODE_UPLOAD;
    }

    public static void setUploadLogActive(boolean active) {
        isActive = active;
    }

    public static boolean isUploadLogActive() {
        return isActive;
    }

    public static String getServerHost() {
        return serverHost;
    }

    /**
     * Stored without any check, so null is accepted.
     */
    public static void setServerHost(String serverHost) {
        FileLoggerInit.serverHost = serverHost;
    }
}
