/*
 * Holds the outcome of a coin task report as plain fields set through setters. Nothing here reads
 * JSON or checks values, so an unset field keeps its Java default of 0 or null. Implementing
 * BaseType makes it Serializable alongside the SDK's other parsed beans.
 */
package com.dortefen.loginsdk.model;

/**
 * Result of a coin task report: return code, score and the task's texts.
 */
public class CoinTaskBean implements BaseType {
    private int ret;
    private int score;
    private String msg;
    private String taskId;
    private String taskName;
    private String taskToast;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskToast() {
        return taskToast;
    }

    public void setTaskToast(String taskToast) {
        this.taskToast = taskToast;
    }
}
