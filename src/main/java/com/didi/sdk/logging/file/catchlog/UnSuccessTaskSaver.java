/*
 * Persists at most one unfinished multi-slice upload task as JSON in a private SharedPreferences
 * file and restores it later. saveTask wipes the file before writing, so a new task replaces any
 * earlier one, and cleanTask wipes it outright. restoreTask returns null when nothing valid is
 * stored. All three methods are static synchronized, so they share the class lock and never
 * interleave within one process.
 */
package com.didi.sdk.logging.file.catchlog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.sdk.logging.file.BamaiLog;
import com.google.gson.Gson;

public class UnSuccessTaskSaver {

    private static final String TASK_SAVER_NAME = "tasksaver_name";
    private static final String TASK_KEY = "task_key";

    /**
     * 保存未完成的多段文件上传的task实体类
     */
    public synchronized static void saveTask(UploadTaskEntity taskEntity) {
        // Illegal tasks are dropped without a write, so any previously saved task stays in place.
        if (taskEntity == null || !taskEntity.isLegal()) {
            return;
        }
        Context context = SwarmHelper.getApplication().getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(TASK_SAVER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing first leaves the file holding only TASK_KEY, so only the latest task can ever
        // be restored.
        editor.clear();

        Gson gson = new Gson();
        String task = gson.toJson(taskEntity);
        BamaiLog.d("save unsuccess task, task = " + task);
        editor.putString(TASK_KEY, task);
        // commit writes synchronously, and its boolean result is ignored here.
        editor.commit();
    }

    /**
     * 清除所有task
     */
    public synchronized static void cleanTask() {
        Context context = SwarmHelper.getApplication().getApplicationContext();
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(TASK_SAVER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 从本地恢复task实体类
     */
    public synchronized static UploadTaskEntity restoreTask() {
        Context context = SwarmHelper.getApplication().getApplicationContext();
        if (context == null) {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(TASK_SAVER_NAME, Context.MODE_PRIVATE);
        // An empty default makes a missing key look the same as no task and return null below.
        String task = sharedPreferences.getString(TASK_KEY, "");
        BamaiLog.d("restore task = " + task);
        if (TextUtils.isEmpty(task)) {
            return null;
        }
        Gson gson = new Gson();
        // The stored JSON is checked again with isLegal, so a record missing required fields is
        // treated as no task.
        UploadTaskEntity uploadTaskEntity = gson.fromJson(task, UploadTaskEntity.class);
        if (uploadTaskEntity == null || !uploadTaskEntity.isLegal()) {
            return null;
        }
        return uploadTaskEntity;
    }
}
