/*
 * Builds and logs ad report lines at debug level through a single shared instance.
 */
package cn.norrovia.base.adv;

import cn.norrovia.base.Logger;

/**
 * 广告日志上报: 一条日志是用 | 连起来的各个字段(类名、步骤、广告位等)
 */
public class AdvLogReporter {
    private static final String TAG = "AdvLogReporter";
    private static final AdvLogReporter INSTANCE = new AdvLogReporter();

    public static AdvLogReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Separators depend on text already written: ("a","","b") gives "a||b", but ("","x") gives
     * just "x".
     */
    public String buildLog(String... fields) {
        StringBuilder builder = new StringBuilder();
        for (String field : fields) {
            if (builder.length() > 0) builder.append('|');
            builder.append(field);
        }
        return builder.toString();
    }

    public void report(String log) {
        Logger.debug(TAG, log);
    }
}
