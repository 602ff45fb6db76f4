package cn.norrovia.base.adv;

/**
 * 与AdvCommon相同(同一个AdvType)
 */
public class AdvConstants extends AdvCommon {
}
