package com.ixrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The banner SDK's error reporting and logging framework. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void caughtErrorReachesAndroidLogOnceWithItsStackTrace() {
        MicroLogger logger = new MicroLogger();
        logger.host = "nohost.invalid";
        logger.enabled = true;
        logger.log("File", "method", 1, LogLevel.INFO, null, null);

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ixrerel");
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertTrue(items.get(0).msg.contains("UnknownHostException"));
        assertTrue(items.get(0).msg.contains("\tat "));
    }

    @Test
    public void logManagerHandsOutOneLoggerPerName() {
        AppenderSet a = LogManager.getLogger("a");
        assertSame(a, LogManager.getLogger("a"));
        assertSame(LogManager.getLogger(String.class), LogManager.getLogger("java.lang.String"));
        AppenderSet root = LogManager.getRootLogger();
        LogManager.reset();
        assertNotSame(a, LogManager.getLogger("a"));
        assertNotSame(root, LogManager.getRootLogger());
        assertThrows(IllegalArgumentException.class, () -> LogManager.getLogger((Class<?>) null));
        assertThrows(IllegalArgumentException.class, () -> LogManager.getLogger((String) null));
    }

    private static String receive(DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        socket.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
    }

    @Test
    public void microLoggerSendsSyslogLinesAsDatagrams() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("localhost"))) {
            socket.setSoTimeout(5000);
            MicroLogger logger = new MicroLogger();
            logger.level = socket.getLocalPort();
            logger.enabled = true;
            logger.setHostname("clock");
            logger.setIncludeTimestamp(true);
            logger.log("File", "started", 3, LogLevel.INFO, null, null);
            assertTrue(receive(socket).matches(
                    "<15>[A-Z][a-z]{2} \\d\\d \\d\\d:\\d\\d:\\d\\d clock microlog: \\[INFO\\] File: started"));

            logger.setIncludeTimestamp(false);
            logger.setFacility((byte) 3);
            logger.setSeverity((byte) 4);
            logger.setTag("clock");
            logger.log("File", "warned", 3, LogLevel.WARN, null, null);
            assertEquals("<28> clock: [WARN] File: warned", receive(socket));
        }
    }

    @Test
    public void formattersGiveWhatTheirCodeSays() {
        assertEquals("<15> microlog: msg", new SyslogFormatter().formatMessage("msg"));
        IOException error = new IOException("boom");
        assertEquals("[ERROR] tag: failed java.io.IOException: boom",
                new BufferedLogFormatter().format("tag", "failed", 5, LogLevel.ERROR, null, error));
        String withTrace = new StackTraceFormatter().format("tag", "failed", 5, LogLevel.ERROR, null, error);
        assertTrue(withTrace.startsWith("failed\njava.io.IOException: boom\n\tat "));
        assertEquals("plain", new StackTraceFormatter().format("tag", "plain", 5, LogLevel.INFO, null, null));

        PrefixLogWriter prefix = new PrefixLogWriter();
        prefix.setPrefix("pre");
        assertEquals("pre", prefix.format("tag", "msg", 5, LogLevel.INFO, null, null));
        assertEquals("42", new TimestampReporter().format("tag", "msg", 42, LogLevel.INFO, null, null));
        assertEquals("msg", new PassThroughLogWriter().format("msg", "name", 5, LogLevel.INFO, null, null));
    }
}
