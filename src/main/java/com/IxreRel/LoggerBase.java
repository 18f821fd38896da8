package com.ixrerel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * A logger that sends each line as one UDP datagram to port {@link #level} of {@link #host}.
 */
public abstract class LoggerBase {
    protected String host = "localhost";
    // the port the lines are sent to
    protected int level;
    protected boolean enabled;
    protected LogFormatter formatter = new BufferedLogFormatter();

    public abstract void log(String file, String method, long line, LogLevel logLevel, Object message, Throwable thr);

    protected final void write(String line) {
        byte[] data = line.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), level));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }
}
