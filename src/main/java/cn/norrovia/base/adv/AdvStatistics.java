package cn.norrovia.base.adv;

/**
 * 与AdvLogReporter是同一个广告日志上报
 */
public class AdvStatistics extends AdvLogReporter {
}
