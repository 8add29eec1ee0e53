/*
 * Declares the frontier API as an interface with no methods.
 */
package com.bytedance.push.frontier.interfaze;

public interface FrontierApi {
}
