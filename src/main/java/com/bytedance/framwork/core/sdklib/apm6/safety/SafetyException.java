/*
 * A checked exception that carries a message together with the underlying cause.
 */
package com.bytedance.framwork.core.sdklib.apm6.safety;

public class SafetyException extends Exception {

    public SafetyException(String errorMsg, Throwable cause){
        super(errorMsg,cause);
    }
}
