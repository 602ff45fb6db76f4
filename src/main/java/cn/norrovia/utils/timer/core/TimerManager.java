/*
 * Runs named one-shot tasks on the main looper at a given Date. The tasks map holds the pending
 * Runnable for each name, so schedule can replace a task and cancel can remove it. A task removes
 * its own entry before calling back, so the callback may schedule the same name again.
 */
package cn.norrovia.utils.timer.core;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.utils.timer.bean.TimerMessage;
import cn.norrovia.utils.timer.bean.TimerTaskInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称管理的一次性定时任务, 在主线程上到点执行。同名任务再次schedule时替换旧的。
 */
public class TimerManager {
    private static TimerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    public static synchronized TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public synchronized void schedule(final TimerTaskInfo info) {
        cancel(info.name);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (TimerManager.this) {
                    tasks.remove(info.name);
                }
                info.callback.onTimer(new TimerMessage(info.name, System.currentTimeMillis()));
            }
        };
        tasks.put(info.name, task);
        // A past date clamps to a delay of 0 and runs on the next pass of the main loop, e.g. a
        // date 5 s ago posts with delay 0.
        handler.postDelayed(task, Math.max(0, info.date.getTime() - System.currentTimeMillis()));
    }

    public synchronized void cancel(String name) {
        Runnable task = tasks.remove(name);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
