/*
 * Sends JMS object messages to one queue whose JNDI name, connection factory name and application
 * server type are read from the EJB properties table on every call. Each public method follows the
 * same path: load the properties, look up the queue through a fresh InitialContext that is closed
 * straight away, choose a connection factory by server type, open a non-transacted
 * auto-acknowledge session, wrap its payload in an ObjectMessage, set a "MessageFormat" string
 * property to a value of its own, send, and close the connection. The only state shared between
 * calls is the lazily created logger. Property, naming and JMS failures are rethrown as
 * ServiceException.
 */
package com.welrivel.nana.services.event;

import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * QueueHelper.java
 */
public class QueueHelper {

	/**
	 * Null until the first getLog call, which fills it once per instance.
	 */
	private NaNaLog log;

	/**
	 * Creates the logger on first use and caches it. The log.error calls and
	 * getQueueConnectionFactory read the field directly, so they rely on getLog having run earlier
	 * in the same call; every public method begins with a getLog call.
	 */
	private NaNaLog getLog() {
		if (log == null) {
			setLog(NaNaLogFactory.getLog(QueueHelper.class));
		}
		return log;
	}

	private void setLog(NaNaLog pNewValue) {
		log = pNewValue;
	}
	
	/**
	 * Sends the whole collection as a single message with "MessageFormat" set to "MailMessage".
	 * The collection must also implement Serializable: the cast below throws ClassCastException,
	 * which is not caught or wrapped here.
	 */
	public void sendMailMessage(
			Collection pMailDTOList
			) {
		getLog().debug("Starting to send mail message");
		Context tContext = null;
		Queue tQueue = null;
		// The empty Properties is only a default. If loading the table fails the method throws, so
		// the empty object is never read.
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		// getProperty returns null for a missing key. A null server type falls through to the
		// default branch of getQueueConnectionFactory, and a null queue name goes to the JNDI
		// lookup below.
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		// The context is used only for the queue lookup and is closed in the finally block whether
		// or not the lookup succeeds. Any exception is wrapped, including a ClassCastException
		// when the bound object is not a Queue.
		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			// The factory is resolved per call and is never cached, so a change in the properties
			// table takes effect on the next send.
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			// false makes the session non-transacted, so the send takes effect without a commit;
			// AUTO_ACKNOWLEDGE applies only to receiving.
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			ObjectMessage tMailMessage = tQueueSession
					.createObjectMessage((Serializable) pMailDTOList);
			tMailMessage.setStringProperty("MessageFormat", "MailMessage");
			// The connection is not started in this method. Starting a JMS connection only governs
			// delivery to consumers, so sending works on a stopped connection.
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMailMessage);
			getLog().debug("Sent mail message successfully");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			// Closing the connection also closes the session and sender created from it. If close
			// fails, the ServiceException thrown from this finally block replaces any exception
			// already leaving the try block.
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	/**
	 *	向后台服务发出更新NoCmDocuments的请求 
	 * @param pNoCmDocumentsMap
	 */
	public void updateNoCmDocumentsBackgroundService(Map pNoCmDocumentsMap) {
		// Wraps the given map in a HashMap under the key "NoCmDocOID" and sends it with the same
		// string as its "MessageFormat". The consumer therefore receives a map whose single entry
		// holds the caller's map.
		getLog().debug("Starting to create NoCmDocuments with background service...");
		String NOCMDOC_OID = "NoCmDocOID";
		Context tContext = null;
		Queue tQueue = null;
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			//启动连接
			tQueueConnection.start();
			//加到hashMap 用
			HashMap tMsg = new HashMap();
			// The caller's map is stored as given, null included; its contents must be
			// serializable for the object message to carry them.
			tMsg.put(NOCMDOC_OID,pNoCmDocumentsMap);
			
			ObjectMessage tMessage = tQueueSession
					.createObjectMessage(tMsg);
			// The next line writes the same String value under the same property name, so the
			// property ends up as "NoCmDocOID" either way.
			tMessage.setStringProperty("MessageFormat", NOCMDOC_OID);	
			tMessage.setObjectProperty("MessageFormat", NOCMDOC_OID);
			
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMessage);
			getLog().debug("Transfers NoCmDocuments message successfully");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	/**
	 * 发送FormInstance的OID列表及附加数据到消息队列
	 * 
	 * @param pFormInstanceOIDs
	 * @param pAdditionalData
	 */
	public void transFormInstanceMessage(
			List pFormInstanceOIDs,
			Map pAdditionalData
			) {
		getLog().info(
				"Starting to transfer FormInstance to table message");
		// These key names are the message contract read by whatever consumes "FormInstanceOID"
		// messages; renaming them here alone would break that reader.
		String FORM_INSTANCE_OID = "FormInstanceOID";
		String ADDITIONAL_DATA = "AdditionalData";
		Context tContext = null;
		Queue tQueue = null;
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			// Logs the raw exception before wrapping it, unlike the mail and NoCmDocuments
			// methods, which only rethrow.
			log.error(e);
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			//启动连接
			tQueueConnection.start();
			//加到hashMap 用
			HashMap tMsg = new HashMap();
			// The list is stored even when null or empty, so the "FormInstanceOID" key is always
			// present in the message.
			tMsg.put(FORM_INSTANCE_OID, pFormInstanceOIDs);
			// Lists each OID only at debug level. For example, a list of "a" and "b" logs "    0th
			// FORM_INSTANCE_OID is:a" and then "    1th FORM_INSTANCE_OID is:b".
			if (getLog().isDebugEnabled()) {
				if (pFormInstanceOIDs != null && pFormInstanceOIDs.size() > 0) {
					getLog().debug("Input FORM_INSTANCE_OID list:");
					for (int i = 0; i < pFormInstanceOIDs.size(); i++) {
						getLog().debug("    " + i + "th FORM_INSTANCE_OID"
						+ " is:" + pFormInstanceOIDs.get(i));
					}
				} else {
					getLog().debug("Input FORM_INSTANCE_OID"
						+ " is null or empty");
				}
			}
			
			// Additional data is added only when it is non-null and Serializable; otherwise the
			// "AdditionalData" key is left out entirely rather than set to null.
			if (pAdditionalData != null && pAdditionalData instanceof Serializable) {
				tMsg.put(ADDITIONAL_DATA, pAdditionalData);
			}

			// The HashMap itself is Serializable, so no cast is needed here, unlike the collection
			// in sendMailMessage.
			ObjectMessage tMessage = tQueueSession.createObjectMessage(tMsg);
			tMessage.setStringProperty("MessageFormat", FORM_INSTANCE_OID);
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMessage);
			getLog().debug(
					"Transfers FormInstance message successfully");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	
	
	/**
	 * @param pWorkAssignmentOID
	 * 
	 * 用于通知自动代理有新的工作分配发生
	 * 
	 */
	public void noticeAutoAgentMessage(String pWorkAssignmentOID) {
		// Sends the work assignment OID string itself as the payload, with "MessageFormat" set to
		// "WorkAssignmentOID". A null OID is only logged as "null" here and is passed on
		// unchecked.
		getLog().info(
				"Starting to notice AutoAgent a new WorkAssignment(OID = "
						+ pWorkAssignmentOID + ").");
		Context tContext = null;
		Queue tQueue = null;
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			log.error(e);
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			//启动连接
			tQueueConnection.start();

			// The variable name is reused from the mail method; the payload here is the OID
			// string, not mail data.
			ObjectMessage tMailMessage = tQueueSession
				.createObjectMessage(pWorkAssignmentOID);
			tMailMessage.setStringProperty("MessageFormat",
				"WorkAssignmentOID");			
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMailMessage);
			getLog().debug(
					"Notice AutoAgent a new WorkAssignment(OID = "
							+ pWorkAssignmentOID
							+ ") message successfully.");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	/**
	 *启动下一个活动流程
	 */
	public void startNextActivityInstances(String pProcessInstanceOID) {
		// Sends the process instance OID as a plain String payload, with "MessageFormat" set to
		// "ProcInstOIDofStartNextActInst". Only the property value tells it apart from the delete
		// request below, which also carries a process instance OID.
		getLog().info(
				"Starting to next ActivityInstances of  ProcessInstance(OID = "
						+ pProcessInstanceOID + ").");
		Context tContext = null;
		Queue tQueue = null;
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			log.error(e);
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			//启动连接
			tQueueConnection.start();

			// String is Serializable, so the OID goes directly into the object message with no
			// wrapper map.
			ObjectMessage tMailMessage = tQueueSession
				.createObjectMessage(pProcessInstanceOID);
			tMailMessage.setStringProperty("MessageFormat",
				"ProcInstOIDofStartNextActInst");			
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMailMessage);
			getLog().debug(
					"Start to next ActivityInstances of  ProcessInstance(OID = "
							+ pProcessInstanceOID
							+ ") message successfully.");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	
	
	/**
	 * Sends the process instance OID as a String payload with "MessageFormat" set to
	 * "ClosedProcInstOIDByDeleted". The path is the same as in startNextActivityInstances, and
	 * only the property value differs.
	 */
	public void deleteClosedProcessInst(String pProcessInstanceOID) {
		getLog().info(
				"Starting to delete ClosedProcessInst (OID = "
						+ pProcessInstanceOID + ").");
		Context tContext = null;
		Queue tQueue = null;
		Properties tProperties = new Properties();
		try {
			tProperties = NaNaPropertiesTable.getInstance().getProperties(
					NaNaPropertiesType.EJB);

		} catch (SystemException e) {
			getLog().error(
					"Cannot to find property file named '"
							+ NaNaPropertiesType.EJB.toString() + "'.", e);
			throw new ServiceException("Cannot to find "
					+ "property file named '"
					+ NaNaPropertiesType.EJB.toString() + "'.", e);
		}
		String tAppServerType = tProperties
				.getProperty("NaNaAppServer");
		String tNaNaQueueName = tProperties
				.getProperty("NaNaMessageQueue");
		String tQueueFactoryName = tProperties
				.getProperty("NaNaMessageQueueFAC");

		QueueConnection tQueueConnection = null;
		QueueSession tQueueSession = null;
		QueueSender tQueueSender = null;

		try {
			tContext = new InitialContext();
			tQueue = (Queue) tContext.lookup(tNaNaQueueName);
		} catch (Exception e) {
			log.error(e);
			throw new ServiceException(
					"Error occurred while looking up QueueConnectionFactory", e);
		} finally {
			closeContext(tContext);
		}

		try {
			tQueueConnection = this.getQueueConnectionFactory(tAppServerType,
					tQueueFactoryName).createQueueConnection();
			tQueueSession = tQueueConnection.createQueueSession(false,
					QueueSession.AUTO_ACKNOWLEDGE);
			//启动连接
			tQueueConnection.start();

			// Because the payload type matches the previous method, a consumer has to branch on
			// the "MessageFormat" property to tell the two requests apart.
			ObjectMessage tMailMessage = tQueueSession
				.createObjectMessage(pProcessInstanceOID);
			tMailMessage.setStringProperty("MessageFormat",
				"ClosedProcInstOIDByDeleted");			
			tQueueSender = tQueueSession.createSender(tQueue);
			tQueueSender.send(tMailMessage);
			getLog().debug(
					"Start to delete ClosedProcessInst (OID = "
							+ pProcessInstanceOID
							+ ") message successfully.");
		} catch (JMSException e) {
			throw new ServiceException(
					"Error occurred while sending message to NaNaMailQueue", e);
		} finally {
			if (tQueueConnection != null) {
				try {
					tQueueConnection.close();
				} catch (JMSException e) {
					throw new ServiceException(
							"Error occurred while closing QueueConnection", e);
				}
			}
		}

	}
	
	// 按应用服务器类型选择QueueConnectionFactory
	private QueueConnectionFactory getQueueConnectionFactory(String pAppServerType, String pQueueFactoryName) {
		// Reads the log field directly, so it must be called only after getLog has set it; each
		// caller logs first.
		if (log.isInfoEnabled()) {
			log.info("Application server type :" + 
				pAppServerType + ", QueueFactoryName :" + pQueueFactoryName);
		}
		QueueConnectionFactory tQueueConnectionFactory = null;
		// The match is case-sensitive and null-safe because equals is called on the literal.
		// "JBOSS" uses the fixed name "ConnectionFactory" and ignores the configured factory name;
		// "WEBSPHERE" uses the configured name. Anything else, such as "jboss", "Weblogic" or
		// null, falls back to "javax.jms.QueueConnectionFactory".
		if ("JBOSS".equals(pAppServerType)) {
			tQueueConnectionFactory = ServiceLocator.getInstance()
			.getQueueConnectionFactory("ConnectionFactory");
		} else if ("WEBSPHERE".equals(pAppServerType)) {
			tQueueConnectionFactory = ServiceLocator.getInstance()
			.getQueueConnectionFactory(pQueueFactoryName);
		} else {
			tQueueConnectionFactory = ServiceLocator.getInstance()
				.getQueueConnectionFactory("javax.jms.QueueConnectionFactory");
		}
    	return tQueueConnectionFactory;
	}

	/**
	 * Logs and swallows a NamingException on close, so a failed close never replaces the queue
	 * lookup result or the exception already being thrown from that lookup.
	 */
	private void closeContext(Context pContext) {
		if (pContext != null) {
			try {
				pContext.close();
			} catch (NamingException e) {
				getLog().error("Error occurred while closing Context", e);
			}
		}
	}
	
}
