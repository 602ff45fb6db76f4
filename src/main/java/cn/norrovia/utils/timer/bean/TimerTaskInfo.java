/*
 * Describes a one-shot task for TimerManager: the name used for replacement and cancel, the Date
 * when it should fire, and the callback.
 */
package cn.norrovia.utils.timer.bean;

import cn.norrovia.utils.timer.core.TimerCallback;

import java.util.Date;

/**
 * 定时任务: 名称(同名任务会替换)、触发时间和回调
 */
public class TimerTaskInfo {
    public final String name;
    public final Date date;
    public final TimerCallback callback;

    public TimerTaskInfo(String name, Date date, TimerCallback callback) {
        this.name = name;
        this.date = date;
        this.callback = callback;
    }
}
