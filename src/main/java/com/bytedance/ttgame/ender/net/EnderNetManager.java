package com.bytedance.ttgame.ender.net;

import com.bytedance.ttgame.ender.utils.EnderLogUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The socket server the Ender client on the developer's computer connects to. Each message is a
 * frame: its type (0 bridge message, 1 aloha message) and its length as ints, then the UTF-8 text.
 */
public class EnderNetManager {
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_ALOHA = 1;

    private static ServerSocket sServer;
    private static final List<Socket> sClients = new CopyOnWriteArrayList<>();
    private static volatile SocketEventCallback sCallback;

    /** The server is written in Java here, so there is no native library to load. */
    public static boolean loadLib() {
        return true;
    }

    public static void initServerNet(int port) {
        start(new InetSocketAddress(port));
    }

    public static void initServerNetWithIpAddress(String ipAddress, int port) {
        try {
            start(new InetSocketAddress(InetAddress.getByName(ipAddress), port));
        } catch (IOException e) {
            EnderLogUtils.e("initServerNetWithIpAddress: " + e);
        }
    }

    public static void setSocketEventCallback(SocketEventCallback callback) {
        sCallback = callback;
    }

    public static void sendMsg(String message) {
        sendMsg(TYPE_MESSAGE, message);
    }

    public static void sendMsg(int type, String message) {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        for (Socket client : sClients) {
            try {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                synchronized (client) {
                    out.writeInt(type);
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                EnderLogUtils.e("sendMsg: " + e);
            }
        }
    }

    private static synchronized void start(InetSocketAddress address) {
        try {
            if (sServer != null) {
                sServer.close();
            }
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(address);
            sServer = server;
            Thread acceptThread = new Thread(() -> accept(server), "ender-server");
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            EnderLogUtils.e("start ender server: " + e);
        }
    }

    private static void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                sClients.add(client);
                notifyCount();
                Thread readThread = new Thread(() -> read(client), "ender-client");
                readThread.setDaemon(true);
                readThread.start();
            } catch (IOException e) {
                EnderLogUtils.i("ender server stopped: " + e);
            }
        }
    }

    private static void read(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                int type = in.readInt();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                String message = new String(bytes, StandardCharsets.UTF_8);
                SocketEventCallback callback = sCallback;
                if (callback == null) {
                    continue;
                }
                if (type == TYPE_ALOHA) {
                    callback.OnReceivedAlohaMessage(message);
                } else {
                    callback.OnReceivedMessage(message);
                }
            }
        } catch (IOException | RuntimeException e) {
            EnderLogUtils.i("ender client left: " + e);
        }
        sClients.remove(client);
        try {
            client.close();
        } catch (IOException ignored) {
        }
        notifyCount();
    }

    private static void notifyCount() {
        SocketEventCallback callback = sCallback;
        if (callback != null) {
            callback.OnConnected(sClients.size());
        }
    }
}
