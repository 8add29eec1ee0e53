/*
 * Finds a method by name and parameter types through a class and its superclasses, caching each
 * hit, and calls static methods using parameter types taken from the arguments themselves.
 * invokeStaticMethod derives the types, and invokeMethod looks the method up through
 * getAccessibleMethod and calls it with no receiver. When the exact declared lookup finds nothing,
 * a scan by name and assignable parameter types follows, and isAssignableFrom lets primitive and
 * boxed types match each other.
 */
package com.bytedance.platform.godzilla.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MethodUtils {

    private static Map<String, Method> methodCache = new HashMap<>();

    private static final HashMap<Class<?>, Class<?>> primitiveToWrapper = new HashMap<>();

    static {
        primitiveToWrapper.put(boolean.class, Boolean.class);
        primitiveToWrapper.put(byte.class, Byte.class);
        primitiveToWrapper.put(char.class, Character.class);
        primitiveToWrapper.put(short.class, Short.class);
        primitiveToWrapper.put(int.class, Integer.class);
        primitiveToWrapper.put(long.class, Long.class);
        primitiveToWrapper.put(double.class, Double.class);
        primitiveToWrapper.put(float.class, Float.class);
        primitiveToWrapper.put(void.class, Void.class);
    }

    /**
     * Builds the key as class, '#', name, then each type followed by '#'; e.g. class a.B, run,
     * (int) gives 'class a.B#runint#', while with no types the Void class name is appended
     * instead.
     */
    private static String methodKey(Class<?> cls, String methodName, Class... argTypes) {
        StringBuilder key = new StringBuilder();
        key.append(cls.toString())
                .append("#")
                .append(methodName);
        if (argTypes != null && argTypes.length > 0) {
            for (Class item : argTypes) {
                key.append(String.valueOf(item)).append("#");
            }
        } else {
            key.append(Void.class.toString());
        }
        return key.toString();
    }
    /**
     * Gets an accessible <code>Method</code> by name. Superclasses will be considered. Found
     * methods are cached.
     *
     * @param cls the class to find the method for
     * @param methodName the name of the method
     * @param parameterTypes the parameter types of method
     * @return the method, or {@code null} if none is found
     * @throws IllegalArgumentException if the class is {@code null} or the method name is blank or empty
     */
    public static Method getAccessibleMethod(Class<?> cls, String methodName, Class... parameterTypes) {
        cls = Preconditions.checkNotNull(cls, "The class must not be null");
        Preconditions.checkTrue(!TextUtils.isEmpty(methodName), "The method name must not be blank");

        // Keyed on the requested class, so a method found in a superclass is cached under the
        // subclass's key; misses are not cached.
        String key = methodKey(cls, methodName, parameterTypes);
        Method method = null;
        synchronized (methodCache) {
            method = methodCache.get(key);
        }
        if (method != null) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method;
        }

        // method is null at the top of each pass, because any non-null result returns at the end
        // of the pass.
        for (; cls != null; cls = cls.getSuperclass()) {
            try {
                if (VersionUtils.isAndroidPHigher() && ReflectionProviderHolder.getInstance() != null) {
                    method = ReflectionProviderHolder.getInstance().getMethod(cls, methodName, parameterTypes);
                    if (method == null) {
                        method = cls.getDeclaredMethod(methodName, parameterTypes);
                    }
                } else {
                    method = cls.getDeclaredMethod(methodName, parameterTypes);
                }
            } catch (NoSuchMethodException ex) {
                // fall back to scanning the declared methods below
            }
            if (method == null) {
                Method[] methods = cls.getDeclaredMethods();
                if (methods != null) {
                    for (Method item : methods) {
                        if (item != null && TextUtils.equals(item.getName(), methodName)) {
                            Class[] params = item.getParameterTypes();
                            // With null parameter types the scan accepts no candidate.
                            if (parameterTypes == null) {
                                continue;
                            }
                            if (parameterTypes.length != params.length) {
                                // parameter counts must match
                                continue;
                            }
                            boolean argsMatch = true;
                            // Each given type must be accepted by the declared type at the same
                            // position; if several overloads match, the last one in
                            // getDeclaredMethods order is kept, since the loop does not stop at a
                            // match.
                            for (int i = 0; i < parameterTypes.length; i++) {
                                if (!isAssignableFrom(parameterTypes[i], params[i])) {
                                    argsMatch = false;
                                }
                            }
                            if (argsMatch) {
                                method = item;
                            }
                        }
                    }
                }
            }
            if (method != null) {
                // Accessibility is set before caching, so cache hits are normally already
                // accessible.
                method.setAccessible(true);
                synchronized (methodCache) {
                    methodCache.put(key, method);
                }
                return method;
            }
        }
        return null;
    }


    public static Object invokeStaticMethod(final Class cls, String methodName, Object... args) {
        args = ArrayUtils.nullToEmpty(args);
        // Each argument's runtime class becomes its parameter type, and a null argument gives a
        // null type; e.g. (5, "x") gives (Integer, String), which the fallback scan can match to
        // (int, String).
        return invokeMethod(cls, methodName, args, ArrayUtils.toClass(args));
    }

    /**
     * Argument type toClass fits declared type fromClass when fromClass accepts it after boxing
     * whichever side is primitive while the other is not; a null argument type fits any reference
     * type. E.g. Integer against int boxes int to Integer and returns true, while int against long
     * stays primitive and returns false.
     */
    public static boolean isAssignableFrom(Class<?> toClass, Class<?> fromClass) {
        if (fromClass == null) {
            return false;
        } else if (toClass == null) {
            return !fromClass.isPrimitive();
        } else if (toClass.isPrimitive() && !fromClass.isPrimitive()) {
            toClass = primitiveToWrapper.get(toClass);
        }
        if (fromClass.isPrimitive() && !toClass.isPrimitive()) {
            //noinspection SuspiciousMethodCalls
            fromClass = primitiveToWrapper.get(fromClass);
        }
        return fromClass.isAssignableFrom(toClass);
    }

    private static Object invokeMethod(final Class cls,String methodName, Object[] args, Class<?>[] parameterTypes) {
        try {
            parameterTypes = ArrayUtils.nullToEmpty(parameterTypes);
            args = ArrayUtils.nullToEmpty(args);
            Method method = null;
            method = getAccessibleMethod(cls, methodName, parameterTypes);
            if (method != null) {
                // Called with a null receiver, so only static methods work; null comes back both
                // when no method is found and when the method returns null or is void, and
                // InvocationTargetException is thrown on unwrapped.
                return method.invoke(null, args);
            } else {
                return null;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(
            Throwable throwable) throws T{
        throw (T)throwable;
    }
}
