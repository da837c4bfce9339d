/*
 * Runs each kind of application definition through ApplicationToolAgent inside the embedded server
 * and checks the values it writes back. Each test builds an application, adds formal parameters
 * through formal, and calls run, which passes the values in formal parameter order and returns the
 * same list with OUT slots filled. HTTP and SOAP peers are JDK HttpServer instances on free ports,
 * stopped in finally blocks. The web service tests also call the server's own SOAP services, on
 * the port taken from the EJB properties.
 */
package com.welrivel.nana.services.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.BasicType;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.app.MailApplication;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ApplicationServerType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.BasicTypeType;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParameterMode;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.tool_agent.ApplicationToolAgent;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.MailServerFixture;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tool agents an application step calls, through ApplicationToolAgent in the running
 * container: a web application on a local HTTP server, a session bean of the container, a SOAP
 * operation of the program's own services, a mail (to GreenMail) and a script; and a failing one.
 */
public class ToolAgentTest {

    @BeforeClass
    public static void start() throws Exception {
        // The container must run before ApplicationToolAgent, the session bean JNDI name and the
        // SOAP services can be reached.
        NaNaServer.start();
    }

    /** The URL placeholders and IN parameters go to the web application; its answer comes back, each call anew. */
    @Test
    public void webApplication() throws Exception {
        // Port 0 lets the system pick a free port. The port is read back from the server's address
        // when the URL is built.
        HttpServer tServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        tServer.createContext("/echo", pExchange -> {
            // The answer echoes the path and query received, for example "/echo/A1?doc=A1".
            byte[] tAnswer = (pExchange.getRequestURI().getPath() + "?" + pExchange.getRequestURI().getQuery()).getBytes("UTF-8");
            // The exact byte count is sent as the content length, so the body is delimited without
            // chunking.
            pExchange.sendResponseHeaders(200, tAnswer.length);
            try (OutputStream tOut = pExchange.getResponseBody()) {
                tOut.write(tAnswer);
            }
        });
        tServer.start();
        try {
            WebApplication tApp = new WebApplication();
            tApp.setId("TAWeb");
            // The <#doc> placeholder is replaced by the value of the IN parameter doc, which the
            // test also expects to reach the server as the doc query parameter.
            tApp.setUrlString("http://localhost:" + tServer.getAddress().getPort() + "/echo/<#doc>");
            tApp.setRequestMethod(WebApplication.HTTP_GET);
            tApp.setSuccessCodes("200");
            tApp.addFormalParameter(formal("doc", 1, ParameterMode.IN, BasicTypeType.STRING));
            tApp.addFormalParameter(formal("answer", 2, ParameterMode.OUT, BasicTypeType.STRING));
            // Index 1 is the OUT slot of answer. The second call with B2 must answer B2, so
            // nothing from the first call is reused.
            assertEquals("/echo/A1?doc=A1", run(tApp, "A1", null).get(1));
            assertEquals("/echo/B2?doc=B2", run(tApp, "B2", null).get(1));
        } finally {
            // stop(0) closes at once, in finally so the port is released even when an assertion
            // fails.
            tServer.stop(0);
        }
    }

    /** A session bean of the container, named as on a JBoss server, answers its method. */
    @Test
    public void sessionBean() throws Exception {
        SessionBeanApplication tApp = new SessionBeanApplication();
        tApp.setId("TABean");
        tApp.setServerType(ApplicationServerType.JBOSS);
        tApp.setServerIp("localhost");
        tApp.setJndiName("ProcessDispatcher");
        tApp.setHomeClassName(ProcessDispatcherHome.class.getName());
        // The OUT parameter answer is expected to receive the string "OK".
        tApp.setMethodName("OK");
        tApp.addFormalParameter(formal("answer", 1, ParameterMode.OUT, BasicTypeType.STRING));
        // The cast makes the varargs array hold one null, the OUT slot. An uncast null would be
        // taken as the whole array, and Arrays.asList in run would then fail.
        assertEquals("OK", run(tApp, (Object) null).get(0));
    }

    /**
     * A SOAP operation of the program's OrganizationService is called through its WSDL (which
     * Axis's SimpleAxisServer generates for paths under /axis/services/): an organization without
     * projects gives an empty project list.
     */
    @Test
    public void webService() throws Exception {
        WebServicesApplication tApp = new WebServicesApplication();
        tApp.setId("TASoap");
        // The port comes from the EJB properties under NaNaWebServicePort and is trimmed before it
        // joins the URL.
        tApp.setWsdlURL("http://localhost:" + NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB)
            .getProperty("NaNaWebServicePort").trim() + "/axis/services/OrganizationService?wsdl");
        tApp.setOperationName("fetchProjects");
        tApp.addFormalParameter(formal("organization", 1, ParameterMode.IN, BasicTypeType.STRING));
        tApp.addFormalParameter(formal("projects", 2, ParameterMode.OUT, BasicTypeType.STRING));
        String tAnswer = String.valueOf(run(tApp, "TA-no-organization", null).get(1));
        // String.valueOf turns a null answer into "null", which fails the test. An XML answer with
        // no projId element means an empty project list.
        assertTrue(tAnswer, tAnswer.startsWith("<") && !tAnswer.contains("projId"));
    }

    /**
     * DATETIME parameters find the operation whose WSDL types them xsd:dateTime: the process
     * instances of an unknown process between two times are none.
     */
    @Test
    public void webServiceWithDateTimes() throws Exception {
        WebServicesApplication tApp = new WebServicesApplication();
        tApp.setId("TASoapTimes");
        tApp.setWsdlURL("http://localhost:" + NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB)
            .getProperty("NaNaWebServicePort").trim() + "/axis/services/ProcessInstanceService?wsdl");
        tApp.setOperationName("fetchProcInstances");
        tApp.addFormalParameter(formal("process", 1, ParameterMode.IN, BasicTypeType.STRING));
        // The DATETIME values are given as text in dateTime form, and INTEGER as an int. Index 4
        // is the OUT slot for the result.
        tApp.addFormalParameter(formal("from", 2, ParameterMode.IN, BasicTypeType.DATETIME));
        tApp.addFormalParameter(formal("to", 3, ParameterMode.IN, BasicTypeType.DATETIME));
        tApp.addFormalParameter(formal("state", 4, ParameterMode.IN, BasicTypeType.INTEGER));
        tApp.addFormalParameter(formal("instances", 5, ParameterMode.OUT, BasicTypeType.STRING));
        assertEquals("<SimpleProcesses>\n</SimpleProcesses>",
            run(tApp, "TA-no-process", "2020-01-01T00:00:00", "2030-01-01T00:00:00", 1, null).get(4));
    }

    /** A WSDL declaring two services of one binding gets its operation called once. */
    @Test
    public void webServiceOfTwoServices() throws Exception {
        HttpServer tServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The port is bound by create, so the URL can be built before start.
        String tUrl = "http://localhost:" + tServer.getAddress().getPort();
        String tBody = "<soap:body use=\"encoded\" namespace=\"urn:TA\" encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>";
        // Two services, CounterA and CounterB, share one binding and one address, so only a single
        // call to count is expected.
        String tWsdl = "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"urn:TA\" targetNamespace=\"urn:TA\">"
            + "<message name=\"countIn\"><part name=\"who\" type=\"xsd:string\"/></message>"
            + "<message name=\"countOut\"><part name=\"countReturn\" type=\"xsd:string\"/></message>"
            + "<portType name=\"Counter\"><operation name=\"count\"><input message=\"tns:countIn\"/><output message=\"tns:countOut\"/></operation></portType>"
            + "<binding name=\"CounterBinding\" type=\"tns:Counter\"><soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + "<operation name=\"count\"><soap:operation soapAction=\"\"/><input>" + tBody + "</input><output>" + tBody + "</output></operation></binding>"
            + "<service name=\"CounterA\"><port name=\"a\" binding=\"tns:CounterBinding\"><soap:address location=\"" + tUrl + "/soap\"/></port></service>"
            + "<service name=\"CounterB\"><port name=\"b\" binding=\"tns:CounterBinding\"><soap:address location=\"" + tUrl + "/soap\"/></port></service>"
            + "</definitions>";
        // Counts the SOAP calls from the handler thread, and is read afterwards by the test
        // thread.
        AtomicInteger tCalls = new AtomicInteger();
        tServer.createContext("/", pExchange -> {
            // The request body is closed before the response is sent.
            pExchange.getRequestBody().close();
            // Requests to /soap get a countResponse with the running call count. Any other path,
            // including the WSDL URL's /counter, gets the WSDL.
            String tAnswer = pExchange.getRequestURI().getPath().equals("/soap")
                ? "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body><ns:countResponse xmlns:ns=\"urn:TA\">"
                    + "<countReturn>" + tCalls.incrementAndGet() + "</countReturn></ns:countResponse></soapenv:Body></soapenv:Envelope>"
                : tWsdl;
            byte[] tBytes = tAnswer.getBytes("UTF-8");
            pExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            pExchange.sendResponseHeaders(200, tBytes.length);
            try (OutputStream tOut = pExchange.getResponseBody()) {
                tOut.write(tBytes);
            }
        });
        tServer.start();
        try {
            WebServicesApplication tApp = new WebServicesApplication();
            tApp.setId("TASoapTwice");
            tApp.setWsdlURL(tUrl + "/counter?wsdl");
            tApp.setOperationName("count");
            tApp.addFormalParameter(formal("who", 1, ParameterMode.IN, BasicTypeType.STRING));
            tApp.addFormalParameter(formal("calls", 2, ParameterMode.OUT, BasicTypeType.STRING));
            // "1" together with a call count of 1 shows the operation ran once. A call through
            // both services would leave the counter at 2.
            assertEquals("1", run(tApp, "TA", null).get(1));
            assertEquals(1, tCalls.get());
        } finally {
            tServer.stop(0);
        }
    }

    /** A mail application mails its message at the time its parameter gives (a second ahead), through the timer. */
    @Test
    public void mail() throws Exception {
        MailServerFixture tServer = new MailServerFixture();
        try {
            MailApplication tApp = new MailApplication();
            tApp.setId("TAMail");
            tApp.setReceiverAddr("ta-receiver@localhost");
            tApp.setSubject("TA mail of a step");
            tApp.setContent("sent by the mail tool agent");
            tApp.addFormalParameter(formal("when", 1, ParameterMode.IN, BasicTypeType.DATETIME));
            // The single DATETIME parameter is one second ahead, so the mail goes out through the
            // timer rather than at once.
            run(tApp, new Date(System.currentTimeMillis() + 1000));
            // The mails received are fetched by the text "TA mail", which begins the subject set
            // above, and exactly one is expected.
            List<MimeMessage> tMails = tServer.received("TA mail");
            assertEquals(1, tMails.size());
            assertEquals("ta-receiver@localhost", tMails.get(0).getAllRecipients()[0].toString());
        } finally {
            tServer.stop();
        }
    }

    /** A BSF script sees the parameter values and sets the returned ones; a failing script is reported. */
    @Test
    public void scriptAndItsFailure() throws Exception {
        ScriptingApplication tApp = new ScriptingApplication();
        tApp.setId("TAScript");
        tApp.setLanguage(ScriptingApplication.PYTHON);
        // parameters is 0-based: slot 0 holds in, and slot 1, out, takes its upper-case value, so
        // "quiet" becomes "QUIET".
        tApp.setScript("parameters.set(1, parameters.get(0).upper())\n");
        tApp.addFormalParameter(formal("in", 1, ParameterMode.IN, BasicTypeType.STRING));
        tApp.addFormalParameter(formal("out", 2, ParameterMode.OUT, BasicTypeType.STRING));
        assertEquals("QUIET", run(tApp, "quiet", null).get(1));
        // The same application with a raising script must fail with FailToInvokeAppException,
        // whose cause carries the script's message.
        tApp.setScript("raise Exception('TA broken')\n");
        try {
            run(tApp, "quiet", null);
            fail("the script fails");
        } catch (FailToInvokeAppException e) {
            assertTrue(String.valueOf(e.getCause()), String.valueOf(e.getCause()).contains("TA broken"));
        }
    }

    /**
     * Values must match the formal parameters one for one and in order, with null in OUT slots.
     * execute writes the OUT values into tValues, and that list is returned.
     */
    private static List run(ApplicationDefinition pApp, Object... pValues) throws Exception {
        List tValues = new ArrayList(Arrays.asList(pValues));
        List tTypes = new ArrayList();
        // Data types are collected in the same order as the formal parameters, parallel to the
        // values.
        for (Object tFormal : pApp.getFormalParameters()) {
            tTypes.add(((FormalParameter) tFormal).getDataType());
        }
        ApplicationToolAgent.getInstance().execute(pApp, tTypes, tValues);
        return tValues;
    }

    /**
     * Builds a formal parameter whose data type is a BasicType of the given kind, with the id,
     * index and mode given.
     */
    private static FormalParameter formal(String pId, int pIndex, ParameterMode pMode, BasicTypeType pType) {
        FormalParameter tFormal = new FormalParameter();
        tFormal.setId(pId);
        tFormal.setIndex(pIndex);
        tFormal.setMode(pMode);
        BasicType tType = new BasicType();
        tType.setType(pType);
        tFormal.setDataType(tType);
        return tFormal;
    }
}
