/*
 * Uses reflection to check whether an object's own declared fields hold no content, treating an
 * empty character sequence as no content.
 */
package com.android.utilkit;

import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 适用于任何类数据类容的检查
 */
public class ObjectUtil {

  /**
   * 判断目标对象的字段内容是否为空，字符序列按空串判断；和String.isEmpty(str)不一样
   */
  public static boolean allFieldIsNULL(Object obj) {
    // The result is false at the first field that holds a non-empty sequence or any other value;
    // null fields and empty sequences are skipped. No such field, or an exception, gives
    // true.
    try {
      //返回该类声明的全部字段,包括私有字段,但不包括继承的字段
      for (Field field : obj.getClass().getDeclaredFields()) {
        // 暴力反射,解禁私有封锁
        field.setAccessible(true);
        Object value = field.get(obj);
        if (value == null)
          continue;
        else if (value instanceof CharSequence) {
          if (!TextUtils.isEmpty(value.toString()))
            return false;
        } else {
          if (value != null) {
            return false;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

}
