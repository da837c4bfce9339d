/*
 * Checks two things about events sent through EventBroker: each is handed to the EventHandler
 * registered for its name, and each event whose handler throws ends up on the void event queue
 * with the exception text. Both handlers are nested classes registered with
 * EventDispatchConfiguration by class name, so they can only report through static state. The
 * recording handler adds to the shared HANDLED queue, and the test polls that queue with a timeout
 * instead of checking right after triggerEvent. The failure test reads the void queue over its own
 * JMS connection.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.event.EventBroker;
import com.welrivel.nana.services.event.EventDispatchConfiguration;
import com.welrivel.nana.services.event.EventHandler;
import com.welrivel.nana.services.event.EventPropertyNames;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.Test;

/**
 * The consumer of the EventBroker's EventQueue hands an event to the handler its name is mapped to.
 */
public class EventDispatchTest {

    /**
     * This queue is shared between the handler instance created from the registered class name and
     * the test. It holds 4 entries, and ArrayBlockingQueue.add throws IllegalStateException once
     * it is full.
     */
    private static final BlockingQueue<String> HANDLED = new ArrayBlockingQueue<String>(4);

    /** Records the events it is given. */
    public static class RecordingHandler extends EventHandler {
        @Override
        public void handleEvent(Message pEvent) throws Exception {
            // The entry is the event name and the note joined by a colon, for example
            // EDTEvent:hello for the event sent below.
            HANDLED.add(pEvent.getStringProperty(EventPropertyNames.EVENT_NAME_PROP) + ":" + pEvent.getStringProperty("note"));
        }
    }

    @Test
    public void eventGoesToItsHandler() throws Exception {
        NaNaServer.start();
        assertTrue(EventDispatchConfiguration.getInstance().registerEventHandler("EDTEvent",
            RecordingHandler.class.getName(), 0));
        EventBroker tBroker = new EventBroker();
        Message tEvent = tBroker.makeOrdinaryEvent("EDTEvent");
        tEvent.setStringProperty("note", "hello");
        tBroker.triggerEvent(tEvent);
        // poll returns null if no event arrives within 20 seconds, and the equality check then
        // fails.
        assertEquals("EDTEvent:hello", HANDLED.poll(20, TimeUnit.SECONDS));
    }

    /** Fails on every event it is given. */
    public static class FailingHandler extends EventHandler {
        @Override
        public void handleEvent(Message pEvent) throws Exception {
            // Every call throws, so every EDTFailing event becomes a handling failure.
            throw new Exception("EDT failure");
        }
    }

    /** Every event its handler fails on is voided, more of them than the JMS connection pool holds too. */
    @Test
    public void everyFailedEventIsVoided() throws Exception {
        NaNaServer.start();
        assertTrue(EventDispatchConfiguration.getInstance().registerEventHandler("EDTFailing",
            FailingHandler.class.getName(), 0));
        EventBroker tBroker = new EventBroker();
        // Twelve events are sent, and the receive loop below expects exactly that many on the void
        // queue.
        for (int i = 0; i < 12; i++) {
            tBroker.triggerEvent(tBroker.makeOrdinaryEvent("EDTFailing"));
        }
        tBroker.close();
        InitialContext tContext = new InitialContext();
        QueueConnection tConnection = ((QueueConnectionFactory) tContext.lookup("jms/QueueConnectionFactory"))
            .createQueueConnection();
        try {
            tConnection.start();
            QueueReceiver tVoided = tConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE).createReceiver(
                (Queue) tContext.lookup(EventBroker.VOID_EVENT_QUEUE_NAME), "event_name = 'EDTFailing'");
            for (int i = 0; i < 12; i++) {
                // receive waits up to 20 seconds for each message and returns null on timeout,
                // which assertNotNull reports with the event's index.
                Message tEvent = tVoided.receive(20000);
                assertNotNull("voided event " + i, tEvent);
                // The voided message carries the handler's exception in HANDLE_EXCEPTION_PROP, and
                // that text includes the message thrown by FailingHandler.
                assertTrue(tEvent.getStringProperty(EventPropertyNames.HANDLE_EXCEPTION_PROP).contains("EDT failure"));
            }
        } finally {
            // The connection is closed in finally, so a failing assertion still releases it.
            tConnection.close();
        }
    }
}
