package com.lenovo.powercenter.classicmode.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <code>ReflectClass</code> reaches hidden static methods of a class by reflection.
 */
public class ReflectClass {

    private final Class<?> mClass;

    public ReflectClass(Class<?> clazz) {
        mClass = clazz;
    }

    /**
     * @return the declared method, or null when the class has no such method
     */
    public Method getDeclaredMethod(String name, Class<?>... parameterTypes) {
        try {
            Method method = mClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public Object invoke(Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(null, args);
    }
}
