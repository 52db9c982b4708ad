/*
 * Serializes a Java object to a JSON string by reflection over the declared fields of its class.
 * The public objectToJson starts an empty builder and calls the private recursive overload. That
 * overload writes an object as {...} and recurses into fields or list elements whose type name
 * contains com.lq.doc.entity. Every value is written followed by a comma, and each closing step
 * deletes the last character so the comma before ] or } is dropped; the public method finally
 * removes the comma after the outermost brace. Strings, chars, enum values and string list or
 * array elements are quoted, using escape.
 */
package com.lq.comment.util;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * @描述：通过反射将java对象转为json
 */
public class JsonOperate {
    /**
     * 字符串类型
     */
    private static final String stringType = "java.lang.String";
    /**
     * char类型
     */
    private static final String charType = "char";
    /**
     * list类型
     */
    private static final String listType = "java.util.List";
    /**
     * 一维泛化数组类型
     */
    private static final String packArr = "[L";
    /**
     * 一维字符串数组类型
     */
    private static final String packStringArr = "[Ljava.lang.String;";

    /**
     * 一维基础类型数组类型集合
     */
    private static final List<String> normalArr = Arrays.asList("[I", "[F", "[Z", "[D", "[C");

    /**
     * 实体类所在包
     */
    private static final String packageName = "com.lq.doc.entity";

    /**
     * java对象转json
     *
     * @param o Object
     * @return json字符串
     */
    public static String objectToJson(Object o) throws Exception {
        //结果
        StringBuilder jsonSb = new StringBuilder();
        // A null argument fails here with NullPointerException, since o.getClass() is called
        // first; otherwise the object's runtime class drives the field walk.
        objectToJson(o, o.getClass(), jsonSb);
        // The recursive call always leaves "}," at the end, so removing one character turns e.g.
        // {"id":1}, into {"id":1}.
        jsonSb.delete(jsonSb.length() - 1, jsonSb.length());
        return jsonSb.toString();
    }

    /**
     * java对象转json，结果追加到jsonSb，末尾带逗号
     *
     * @param o      Object
     * @param aClass java对象class
     * @param jsonSb 结果
     */
    private static void objectToJson(Object o, Class<?> aClass, StringBuilder jsonSb) throws Exception {
        jsonSb.append("{");
        // Only fields declared by this exact class are written, not those of superclasses; static
        // fields are included because getDeclaredFields returns them too.
        Field[] declaredFields = aClass.getDeclaredFields();
        for (Field field : declaredFields) {
            // setAccessible lets private fields be read; without it field.get would throw
            // IllegalAccessException for them.
            field.setAccessible(true);
            // Types are compared by class name strings: e.g. String gives java.lang.String, int[]
            // gives [I, and String[] gives [Ljava.lang.String;.
            String type = field.getType().getName();
            String name = field.getName();
            Object val = field.get(o);
            // Every field name is written as a quoted key and colon before its value is chosen by
            // type.
            jsonSb.append("\"").append(name).append("\":");
            //String 与char单独处理，需要双引号
            if (type.equals(stringType) || type.equals(charType)) {
                // A char is quoted like a string, e.g. 'a' becomes "a"; a null String becomes the
                // quoted text null because escape uses String.valueOf.
                jsonSb.append("\"").append(escape(val)).append("\",");
            } else if (type.equals(listType)) {
                //List
                String typeName = field.getGenericType().getTypeName();
                // The generic type name is inspected, e.g. List<String> gives
                // java.util.List<java.lang.String>, so the element type decides between quoted
                // elements, nested entity objects and the list's own toString.
                if (typeName.contains(stringType) || typeName.contains(charType)) {
                    //字符类型
                    List vals = (List) val;
                    // A null list and an empty list both become [].
                    if (vals != null && vals.size() > 0) {
                        jsonSb.append("[");
                        for (Object o1 : vals) {
                            jsonSb.append("\"").append(escape(o1)).append("\",");
                        }
                        // Drops the comma after the last element before closing, e.g. ["a","b",
                        // becomes ["a","b"],.
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else {
                    //其他类型
                    if (typeName.contains(packageName)) {
                        List vals = (List) val;
                        if (vals != null && vals.size() > 0) {
                            jsonSb.append("[");
                            for (Object o1 : vals) {
                                // Each nested object ends with "},", so the delete after this loop
                                // trims the final comma the same way it does for plain elements.
                                objectToJson(o1, o1.getClass(), jsonSb);
                            }
                            jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                        } else {
                            jsonSb.append("[],");
                        }
                    } else {
                        // Any other element type is written through the list's toString, and a
                        // null list as null.
                        jsonSb.append(val).append(",");
                    }
                }
            } else if (val != null && val.getClass().isEnum()) {
                //枚举类，如 "requestMethod": "PUT"
                jsonSb.append("\"").append(val).append("\",");
            } else if (val != null && type.contains(packageName)) {
                //实体类型
                objectToJson(val, val.getClass(), jsonSb);
            } else if (type.startsWith(packArr)) {
                //非基础类型一维数组
                Object[] objArr = (Object[]) val;
                // Object arrays whose type name starts with [L, e.g. Integer[], land here; null
                // and empty both write [].
                if (objArr != null && objArr.length > 0) {
                    jsonSb.append("[");
                    // Only String[] elements are quoted and escaped; other element types are
                    // written unquoted through their toString.
                    if (type.equals(packStringArr)) {
                        for (Object v : objArr) {
                            jsonSb.append("\"").append(escape(v)).append("\",");
                        }
                    } else {
                        for (Object v : objArr) {
                            jsonSb.append(v).append(",");
                        }
                    }
                    jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                } else {
                    jsonSb.append("[],");
                }
            } else if (normalArr.contains(type)) {
                //基础类型一维数组
                if (type.equals(normalArr.get(0))) {
                    // normalArr index 0 is [I, so int[] is handled here; indices 1 to 3 are float,
                    // boolean and double, and [C (char[]) falls to the last branch, which always
                    // writes [].
                    int[] intVal = (int[]) val;
                    if (intVal != null && intVal.length > 0) {
                        jsonSb.append("[");
                        for (int v : intVal) {
                            jsonSb.append(v).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(normalArr.get(1))) {
                    float[] floatVal = (float[]) val;
                    if (floatVal != null && floatVal.length > 0) {
                        jsonSb.append("[");
                        for (float v : floatVal) {
                            jsonSb.append(v).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(normalArr.get(2))) {
                    boolean[] booleanVal = (boolean[]) val;
                    if (booleanVal != null && booleanVal.length > 0) {
                        jsonSb.append("[");
                        for (boolean v : booleanVal) {
                            jsonSb.append(v).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else if (type.equals(normalArr.get(3))) {
                    double[] doubleVal = (double[]) val;
                    if (doubleVal != null && doubleVal.length > 0) {
                        jsonSb.append("[");
                        for (double v : doubleVal) {
                            jsonSb.append(v).append(",");
                        }
                        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("],");
                    } else {
                        jsonSb.append("[],");
                    }
                } else {
                    //char数组，输出空数组
                    jsonSb.append("[],");
                }
            } else {
                //int,boolean...
                jsonSb.append(val).append(",");
            }
        }
        // Replaces the comma after the last field with a closing brace plus comma, so the caller
        // or enclosing list can trim it in turn.
        jsonSb.delete(jsonSb.length() - 1, jsonSb.length()).append("},");
    }

    /**
     * 转义json字符串中的双引号、反斜杠和控制字符
     *
     * @param val 字符串值，null输出为null
     * @return 转义后的字符串
     */
    private static String escape(Object val) {
        StringBuilder sb = new StringBuilder();
        // Each character of String.valueOf(val) is copied; a quote or backslash gets a backslash
        // prefix, e.g. a"b becomes a\"b.
        for (char c : String.valueOf(val).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
