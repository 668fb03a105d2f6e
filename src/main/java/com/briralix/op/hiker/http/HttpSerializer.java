/*
 * Reads JSON into objects and writes objects back as JSON by reflection, keeping no state but its
 * log tag. Reading goes from deserializeJSONObject through getFields to toFieldValue, which
 * handles List fields itself and passes other values to toValue. toValue calls
 * deserializeJSONObject again for nested objects. Writing goes through getFields and toJSONValue,
 * which recurses the same way, and a failing field is logged and skipped while the rest of the
 * object is still processed.
 */
package com.briralix.op.hiker.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

/**
 * Maps JSON objects onto plain objects and back by reflection: each field, inherited ones
 * included, is read from or written to the JSON key of the same name (e.g. cur_page). Keys with no
 * field are ignored, and fields with no key keep their value. Nested objects are filled by their
 * declared type; a List field names its element class with JSONSerializeAnnotation.
 */
public class HttpSerializer {

    private static final String LOG_TAG = HttpSerializer.class.getSimpleName();

    /**
     * Names the class that a field's JSON value is read into: the element class of a List (whose
     * generic type is erased at run time), or the class of a nested object.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface JSONSerializeAnnotation {
        /**
         * For a non-List field, this class is used only when it is the field's own type or a
         * subtype of it.
         */
        Class<?> actualClass();
    }

    /**
     * Fills object's fields from json. A value of the wrong kind leaves its field unchanged.
     */
    public static void deserializeJSONObject(Object object, JSONObject json) {
        if (object == null || json == null) {
            return;
        }
        // Fields of a subclass come before those of its superclasses, and two fields with the same
        // name both read the same key.
        for (Field field : getFields(object.getClass())) {
            String key = field.getName();
            // A missing key and an explicit JSON null are treated alike: the field keeps the value
            // it already had.
            if (!json.has(key) || json.isNull(key)) {
                continue;
            }
            try {
                Object value = toFieldValue(field, json.get(key));
                // A null from conversion, such as a number for a List field, also leaves the field
                // unchanged.
                if (value != null) {
                    field.set(object, value);
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "deserialize " + object.getClass().getSimpleName() + "." + key + ": " + e);
            }
        }
    }

    /**
     * Writes object's non-null fields into json under their field names.
     */
    public static void serializeObject2JSONObject(Object object, JSONObject json) {
        if (object == null || json == null) {
            return;
        }
        for (Field field : getFields(object.getClass())) {
            try {
                // field.get boxes primitives, so an int field is always written, even as 0; only
                // null references are left out.
                Object value = toJSONValue(field.get(object));
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (Exception e) {
                Log.w(LOG_TAG, "serialize " + object.getClass().getSimpleName() + "." + field.getName() + ": " + e);
            }
        }
    }

    /**
     * Skips static, transient and synthetic fields; setAccessible lets private fields be read and
     * set.
     */
    private static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object toFieldValue(Field field, Object json) throws Exception {
        Class<?> type = field.getType();
        JSONSerializeAnnotation annotation = field.getAnnotation(JSONSerializeAnnotation.class);
        if (List.class.isAssignableFrom(type)) {
            // A List field takes only a JSON array; anything else gives null, and the field stays
            // unchanged.
            if (!(json instanceof JSONArray)) {
                return null;
            }
            // Without the annotation the declared type argument is used, and a wildcard or type
            // variable falls back to Object, which keeps the raw JSON values.
            Class<?> elementClass = annotation != null ? annotation.actualClass() : genericElementClass(field);
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                // Null and unconvertible elements are dropped, so the list can be shorter than the
                // array: [{...}, null, 5] read as an object class gives one element. A thrown
                // conversion error aborts the whole field instead.
                Object element = array.isNull(i) ? null : toValue(elementClass, array.get(i));
                if (element != null) {
                    list.add(element);
                }
            }
            return list;
        }
        if (annotation != null && type.isAssignableFrom(annotation.actualClass())) {
            type = annotation.actualClass();
        }
        return toValue(type, json);
    }

    private static Class<?> genericElementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return Object.class;
    }

    /**
     * Converts one JSON value to the given class, or gives null when it cannot.
     */
    private static Object toValue(Class<?> type, Object json) throws Exception {
        if (type == String.class) {
            // Any value is accepted: 12 becomes "12", and a nested object becomes its JSON text.
            return json.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Strings go through Double.parseDouble and a cast, so "3.7" gives 3; Number.intValue
            // truncates the same way.
            return json instanceof Number ? ((Number) json).intValue() : Integer.valueOf((int) Double.parseDouble(json.toString()));
        }
        if (type == long.class || type == Long.class) {
            return json instanceof Number ? ((Number) json).longValue() : Long.valueOf((long) Double.parseDouble(json.toString()));
        }
        if (type == double.class || type == Double.class) {
            return json instanceof Number ? ((Number) json).doubleValue() : Double.valueOf(json.toString());
        }
        if (type == float.class || type == Float.class) {
            return json instanceof Number ? ((Number) json).floatValue() : Float.valueOf(json.toString());
        }
        // Unlike int and long, short, float and double parse strings directly, so "3.7" for a
        // short throws and the field is skipped.
        if (type == short.class || type == Short.class) {
            return json instanceof Number ? ((Number) json).shortValue() : Short.valueOf(json.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (json instanceof Boolean) {
                return json;
            }
            if (json instanceof Number) {
                return ((Number) json).intValue() != 0;
            }
            String text = json.toString();
            // Any other text, such as "yes", is false, so a boolean field never gets null.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
            // Returned only when the value already is of that kind; for Object, any non-null value
            // matches.
            return type.isInstance(json) ? json : null;
        }
        if (json instanceof JSONObject && !type.isPrimitive() && !type.isInterface()
                && !Modifier.isAbstract(type.getModifiers())) {
            // Needs a no-argument constructor, which may be private; without one this throws, and
            // the field is logged and skipped.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            deserializeJSONObject(object, (JSONObject) json);
            return object;
        }
        // Other cases, such as a string for a char field, give null.
        return null;
    }

    private static Object toJSONValue(Object value) throws JSONException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object element : (List<?>) value) {
                Object json = toJSONValue(element);
                // Null elements are kept as JSONObject.NULL so that indices match, while reading
                // drops them.
                array.put(json == null ? JSONObject.NULL : json);
            }
            return array;
        }
        // Any other value is written as a nested JSON object of its own fields.
        JSONObject json = new JSONObject();
        serializeObject2JSONObject(value, json);
        return json;
    }
}
