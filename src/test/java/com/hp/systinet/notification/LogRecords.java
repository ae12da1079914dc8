package com.hp.systinet.notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects the log messages, audit records included, written while it is open.
 */
public class LogRecords extends Handler implements AutoCloseable {

    private final List<String> messages = new CopyOnWriteArrayList<>();

    public LogRecords() {
        Logger.getLogger("").addHandler(this);
    }

    public void publish(LogRecord record) {
        messages.add(record.getMessage());
    }

    /**
     * @return whether a message containing the text was logged, waiting up to ten seconds for it
     */
    public boolean await(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (messages.stream().anyMatch(m -> m.contains(text))) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public boolean contains(String text) {
        return messages.stream().anyMatch(m -> m.contains(text));
    }

    public void flush() {
    }

    public void close() {
        Logger.getLogger("").removeHandler(this);
    }
}
