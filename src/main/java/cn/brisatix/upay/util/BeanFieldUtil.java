/*
 * Reflection over an object's own declared fields, not inherited ones; getFieldValueByName forces
 * access to private fields.
 */
package cn.brisatix.upay.util;

import java.lang.reflect.Field;

/**
 * 通过反射读取对象的属性
 */
public final class BeanFieldUtil {

	/** 对象声明的全部属性名 */
	public static String[] getFiledName(Object o) {
		Field[] fields = o.getClass().getDeclaredFields();
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			names[i] = fields[i].getName();
		}
		return names;
	}

	/** 属性的值, 读取失败时为null */
	public static Object getFieldValueByName(String fieldName, Object o) {
		try {
			Field field = o.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.get(o);
		} catch (Exception e) {
			// A missing field or a failed read returns null, the same as a field whose value is
			// null.
			return null;
		}
	}
}
