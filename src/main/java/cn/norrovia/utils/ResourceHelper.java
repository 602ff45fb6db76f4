package cn.norrovia.utils;

/**
 * 与ResourceUtil是同一套资源查找
 */
public class ResourceHelper extends ResourceUtil {
}
