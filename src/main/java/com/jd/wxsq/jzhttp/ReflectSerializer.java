package com.jd.wxsq.jzhttp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a request object into "name=value" pairs joined by a separator, e.g. a Req with fields
 * key="a b" and page=2 gives "key=a+b&amp;page=2" for "&amp;". Every instance field counts,
 * private and inherited ones included (superclass fields first), in declaration order; static,
 * transient and compiler-made fields do not. Values are String.valueOf(field) (null gives an
 * empty value), URL-encoded as UTF-8. A null object gives "".
 */
public class ReflectSerializer {

    public static String serialize(Object obj, String separator) {
        if (obj == null) {
            return "";
        }
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        StringBuilder sb = new StringBuilder();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (Exception e) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(field.getName()).append('=').append(encode(value == null ? "" : String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
