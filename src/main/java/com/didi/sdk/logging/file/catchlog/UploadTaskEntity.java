/*
 * Describes one resumable sliced upload of a zipped log file: the task and user it belongs to, the
 * log catch type, the last slice recorded as uploaded, and the start and end positions of the
 * current slice. UnSuccessTaskSaver serializes it with Gson and rebuilds it from stored JSON. Both
 * directions accept only instances that pass isLegal.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

public class UploadTaskEntity {
    /**
     * 上次未完成的多段日志上传， taskId
     */
    private String taskId;

    /**
     * 当前上传的用户的手机号
     */
    private String phone;

    /**
     * 日志压缩包的本地保存路径
     */
    private String zipFileName;

    /**
     * 这次任务的日志的catchtype
     */
    private int catchType;

    /**
     * 已经上传成功的分片id
     */
    private int sliceid;

    /**
     * 这次上次分片日志在日志文件中的起始位置(默认为0)
     */
    private long startPos;

    /**
     * 这次上次分片日志在日志文件中的终止位置
     */
    private long endPos;

    /**
     * Gson maps JSON keys to these field names, so renaming a field makes previously saved tasks
     * restore with that field empty, which can make them fail isLegal.
     */
    public UploadTaskEntity(String taskId, String phone, String zipFileName, int catchType, int sliceid, long startPos, long endPos) {
        this.taskId      = taskId;
        this.phone       = phone;
        this.zipFileName = zipFileName;
        this.catchType   = catchType;
        this.sliceid     = sliceid;
        this.startPos    = startPos;
        this.endPos      = endPos;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }

    public int getCatchType() {
        return catchType;
    }

    public void setCatchType(int catchType) {
        this.catchType = catchType;
    }

    public int getSliceid() {
        return sliceid;
    }

    public void setSliceid(int sliceid) {
        this.sliceid = sliceid;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public long getEndPos() {
        return endPos;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    /**
     * A task is legal only with non-empty taskId, phone and zipFileName and a range with 0 <=
     * startPos < endPos, while catchType and sliceid are not checked. For example, startPos 0 with
     * endPos 4096 passes, but startPos 4096 with endPos 4096, or endPos 0, fails.
     */
    public boolean isLegal() {
        return !(TextUtils.isEmpty(taskId) ||
                TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(zipFileName) ||
                startPos < 0 ||
                endPos <= 0 ||
                startPos >= endPos);
    }

    @Override
    public String toString() {
        // The text includes the phone field verbatim alongside the other fields.
        return "UploadTaskEntity{" +
                "taskId='" + taskId + '\'' +
                ", phone='" + phone + '\'' +
                ", zipFileName='" + zipFileName + '\'' +
                ", catchType=" + catchType +
                ", sliceid=" + sliceid +
                ", startPos=" + startPos +
                ", endPos=" + endPos +
                '}';
    }
}
