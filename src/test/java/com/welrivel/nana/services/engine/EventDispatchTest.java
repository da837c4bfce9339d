package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;

/**
 * The consumer of the EventBroker's EventQueue hands an event to the handler its name is mapped to.
 */
public class EventDispatchTest {

    private static final BlockingQueue<String> HANDLED = new ArrayBlockingQueue<String>(4);

    /** Records the events it is given. */
    public static class RecordingHandler extends EventHandler {
        @Override
        public void handleEvent(Message pEvent) throws Exception {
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
        assertEquals("EDTEvent:hello", HANDLED.poll(20, TimeUnit.SECONDS));
    }
}
