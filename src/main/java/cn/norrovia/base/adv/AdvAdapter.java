/*
 * One native ad load, created per request by AdvAdapterFactory.
 */
package cn.norrovia.base.adv;

/**
 * 一次原生广告加载的适配器, 由AdvAdapterFactory创建, 结果交给AdvStatusListener
 */
public interface AdvAdapter {
    void load();

    void destroy();
}
