package com.welrivel.nana.services.engine;

import com.welrivel.nana.services.event.EventBroker;
import com.welrivel.nana.services.event.EventDispatchConfiguration;
import com.welrivel.nana.services.event.EventHandler;
import com.welrivel.nana.services.event.EventPropertyNames;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Message-driven bean consuming the EventQueue the EventBroker triggers events on: each event is
 * handed to a new instance of the EventHandler class event-dispatch-config.xml maps its name to.
 * An event with no handler, or whose handler fails, is voided: the broker puts it on the
 * VoidEventQueue with the reason.
 */
public class EventQueueListenerBean implements MessageDrivenBean, MessageListener {

    private static final long serialVersionUID = 1L;

    private static final NaNaLog theLog = NaNaLogFactory.getLog(EventQueueListenerBean.class);

    private MessageDrivenContext ctx;

    public void ejbCreate() {
    }

    public void ejbRemove() throws EJBException {
    }

    public void setMessageDrivenContext(MessageDrivenContext pContext) throws EJBException {
        this.ctx = pContext;
    }

    public void onMessage(Message pEvent) {
        String tEventName = null;
        try {
            tEventName = pEvent.getStringProperty(EventPropertyNames.EVENT_NAME_PROP);
            String tHandlerType = EventDispatchConfiguration.getInstance().getMappingHandlerType(tEventName);
            EventHandler tHandler = (EventHandler) Class.forName(tHandlerType).newInstance();
            tHandler.handleEvent(pEvent);
            theLog.debug("Event " + tEventName + " handled by " + tHandlerType + ".");
        } catch (Exception e) {
            theLog.error("Event " + tEventName + " cannot be handled; it is voided.", e);
            try {
                EventBroker tBroker = new EventBroker();
                try {
                    tBroker.voidEvent(pEvent, String.valueOf(e));
                } finally {
                    tBroker.close();
                }
            } catch (Exception e1) {
                theLog.error("Event " + tEventName + " cannot be voided either.", e1);
            }
        }
    }
}
