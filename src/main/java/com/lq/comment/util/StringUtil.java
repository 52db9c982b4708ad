package com.lq.comment.util;

/**
 * @描述 字符串工具
 */
public class StringUtil {
    /**
     * 驼峰转小写下划线，如 springBootDemo 转为 spring_boot_demo
     *
     * @param str 驼峰字符串
     * @return 下划线字符串
     */
    public static String humpToUnderline(String str) {
        return str.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * 首字母小写，如 UserEntity 转为 userEntity
     *
     * @param str 字符串
     * @return 首字母小写的字符串
     */
    public static String firstToLowerCase(String str) {
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }
}
