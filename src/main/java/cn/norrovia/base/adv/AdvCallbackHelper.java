package cn.norrovia.base.adv;

/**
 * 与AdvCommon相同(同一个AdvType、ShowType和回复方法)
 */
public class AdvCallbackHelper extends AdvCommon {
}
