/*
 * Default helpers for handlers. One turns a method name plus parameter type names into a
 * reflective Method, and the other turns an identifier string into a component or library calling
 * entity.
 */
package com.bytedance.ttgame.module.apimonitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

interface Handler {
    @Nullable
    default Method findMethod(Class<IModuleApi> clazz, String methodName, String[] paramList) {
        try {
            List<Class<?>> paramClassList = new ArrayList<>();
            for (String param : paramList) {
                switch (param) {
                    case "boolean":
                        paramClassList.add(boolean.class);
                        break;
                    case "byte":
                        paramClassList.add(byte.class);
                        break;
                    case "char":
                        paramClassList.add(char.class);
                        break;
                    case "short":
                        paramClassList.add(short.class);
                        break;
                    case "int":
                        paramClassList.add(int.class);
                        break;
                    case "long":
                        paramClassList.add(long.class);
                        break;
                    case "float":
                        paramClassList.add(float.class);
                        break;
                    case "double":
                        paramClassList.add(double.class);
                        break;
                    default:
                        paramClassList.add(Class.forName(param));
                }
            }
            return clazz.getMethod(methodName, paramClassList.toArray(new Class<?>[0]));
        } catch (Throwable ignore) {
            return null;
        }
    }


    @NonNull
    default CallingEntity parseEntity(String string) {
        CallingEntity entity;
        // A colon marks a component entity, split into component name, role and module name. At
        // least three parts are needed, and parts beyond the third are ignored. Example: "a:b:c"
        // gives a component entity and "lib" gives a library entity.
        if (string.contains(":")) {
            String[] componentNameAndModuleSdkNameArr = string.split(":");
            entity = new ComponentCallingEntity(componentNameAndModuleSdkNameArr[0], componentNameAndModuleSdkNameArr[1], componentNameAndModuleSdkNameArr[2]);
        } else {
            entity = new LibraryCallingEntity(string);
        }
        return entity;
    }
}
