/*
 * Converts any value to its String form with String.valueOf and turns null into an empty string.
 */
package com.syrodex.baichuanplugin;

public class Utils {

    //如果为空则转换为空字符串,然后转化为String类型
    public static String checkNullToEmptyAndToStr(Object str) {
        if (str == null) {
            return "";
        } else {
            return String.valueOf(str);
        }
    }

}
