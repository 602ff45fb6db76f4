/*
 * Carries the name of a fired timer task and the wall-clock time in milliseconds when it ran.
 */
package cn.norrovia.utils.timer.bean;

/**
 * 定时任务到点时交给回调的消息: 任务名和触发时间
 */
public class TimerMessage {
    public final String name;
    public final long time;

    public TimerMessage(String name, long time) {
        this.name = name;
        this.time = time;
    }
}
