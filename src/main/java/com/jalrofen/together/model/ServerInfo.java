/*
 * Holds a single server timestamp, server_ts.
 */
package com.jalrofen.together.model;

public class ServerInfo {
    public long server_ts;
}
