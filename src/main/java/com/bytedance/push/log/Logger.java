package com.bytedance.push.log;

/**
 * Logging sink for push code. Every level takes a tag and a message, and debug() reports whether
 * the implementation treats debug mode as on.
 */
public interface Logger {

    /**
     * log error level message
     *
     * @param tag tag
     * @param msg message
     */
    void e(String tag, String msg);

    /**
     * log debug level message
     *
     * @param tag tag
     * @param msg message
     */
    void d(String tag, String msg);

    /**
     * log info level message
     *
     * @param tag tag
     * @param msg message
     */
    void i(String tag, String msg);

    /**
     * log verbose level message
     *
     * @param tag tag
     * @param msg message
     */
    void v(String tag, String msg);

    /**
     * log warn level message
     *
     * @param tag tag
     * @param msg message
     */
    void w(String tag, String msg);

    /**
     * whether is debug mode
     *
     * @return bool
     */
    boolean debug();

}
