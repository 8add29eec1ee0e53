package com.bytedance.ttgame.base;

/**
 * Base of the modules' error code tables; each module's subclass holds its own block of codes.
 */
public class ErrorCode {
}
