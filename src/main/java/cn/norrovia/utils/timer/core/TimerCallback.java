/*
 * Receives a TimerMessage on the main thread when a scheduled task fires.
 */
package cn.norrovia.utils.timer.core;

import cn.norrovia.utils.timer.bean.TimerMessage;

public interface TimerCallback {
    void onTimer(TimerMessage message);
}
