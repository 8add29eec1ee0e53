package com.bytedance.ttgame.ender.model;

import java.util.List;

/**
 * The error details the error service gave for one method's error code. type: 1 the value of a
 * synchronous call, 2 a message sent to the engine.
 */
public class MethodError {
    public String methodName;
    public int type;
    public List<ErrorDetailModel> errorList;

    @Override
    public String toString() {
        return "MethodError{methodName='" + methodName + "', type=" + type + ", errorList=" + errorList + "}";
    }

    public static class ErrorDetailModel {
        public String moduleName;
        public String errorCode;
        public String extraErrorCode;
        public String solution;
        public String reason;

        @Override
        public String toString() {
            return "ErrorDetailModel{moduleName='" + moduleName + "', errorCode='" + errorCode
                    + "', extraErrorCode='" + extraErrorCode + "', solution='" + solution
                    + "', reason='" + reason + "'}";
        }
    }
}
