package com.welrivel.nana.services;

import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.LinkRef;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.openejb.BeanContext;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;

/**
 * Starts the workflow server: sets nana.home, boots the embedded EJB container (META-INF/ejb-jar.xml,
 * jndi.properties), binds the JNDI names the code looks up so that they resolve from any thread, creates the
 * schema when the database has none, and waits until stopped. The tests start the same container through
 * {@link #start()}.
 */
public class NaNaServer {
    private static final String SCHEMA = "schema/NaNaSchema.sql";
    private static final String DATA_SOURCE = "java:openejb/Resource/jdbc/NaNaDS";
    private static boolean started = false;

    public static void main(String[] pArgs) throws Exception {
        String tHome = homeDir();
        // the server keeps its database in a file under nana.home; without this it is in memory
        if (System.getProperty("nana.db.dir") == null) {
            System.setProperty("nana.db.dir", new File(tHome, "db").getAbsolutePath());
        }
        start();
        final CountDownLatch tStopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                stop();
                tStopped.countDown();
            }
        });
        getLog().info("NaNa server is ready (nana.home=" + tHome + ").");
        tStopped.await();
    }

    /**
     * Boots the container once a JVM and binds the project's names; creates the schema when absent.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // the ObjectMessage bodies of the engine's queue: collections and maps of strings, timestamps, MailDTOs
        if (System.getProperty("org.apache.activemq.SERIALIZABLE_PACKAGES") == null) {
            System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES",
                "java.lang,java.util,java.sql,com.welrivel.nana,org.apache.activemq,org.fusesource.hawtbuf");
        }
        homeDir();
        new InitialContext();
        bindNames();
        createSchemaIfAbsent();
        String tPort = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB).getProperty("NaNaWebServicePort");
        if (tPort != null) {
            startWebServices(Integer.parseInt(tPort.trim()));
        }
        // the timer work schedules of the system configuration and the systematic scheduler (overtime jobs)
        ServiceLocator.getInstance().getTimerWorkHandlerLocal().startAllTimerWorkSchedule();
        com.welrivel.nana.services.schedule.SystematicJobExecutor.startSystematicScheduler();
        started = true;
    }

    /**
     * Serves the SOAP services of server-config.wsdd (Axis SimpleAxisServer) under
     * /NaNaWeb/services/&lt;Name&gt; on the port; a port in use is only logged.
     */
    public static void startWebServices(int pPort) throws Exception {
        ServerSocket tSocket;
        try {
            tSocket = new ServerSocket(pPort);
        } catch (BindException e) {
            getLog().error("Cannot serve the web services: port " + pPort + " is in use.", e);
            return;
        }
        // created only with its socket: a dropped server stops the thread pool all servers share
        SimpleAxisServer tServer = new SimpleAxisServer();
        tServer.setMyConfig(new FileProvider(NaNaServer.class.getClassLoader().getResourceAsStream("server-config.wsdd")));
        tServer.setServerSocket(tSocket);
        tServer.start(true);
        getLog().info("Web services served at http://localhost:" + pPort + "/NaNaWeb/services/");
    }

    /** Shuts the container down. */
    public static synchronized void stop() {
        com.welrivel.nana.services.schedule.SystematicJobExecutor.shutdownSystematicScheduler();
        try {
            Properties tProps = new Properties();
            tProps.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
            tProps.put("openejb.embedded.initialcontext.close", "DESTROY");
            new InitialContext(tProps).close();
        } catch (NamingException e) {
            getLog().error("Cannot stop the container.", e);
        }
        started = false;
    }

    private static String homeDir() {
        String tHome = System.getProperty("nana.home");
        if (tHome == null) {
            tHome = new File("nana-home").getAbsolutePath();
            System.setProperty("nana.home", tHome);
        }
        return tHome;
    }

    /**
     * Links java:comp/env/ejb/&lt;Name&gt;, java:comp/env/&lt;resource&gt; and the plain resource names to
     * what the container bound, in the global context and in every bean's environment.
     */
    private static void bindNames() throws NamingException {
        ContainerSystem tSystem = SystemInstance.get().getComponent(ContainerSystem.class);
        Context tRoot = tSystem.getJNDIContext();
        List<String> tEjbs = new ArrayList<String>();
        List<String> tResources = new ArrayList<String>();
        listNames(tRoot, "openejb/local", "", tEjbs);
        listNames(tRoot, "openejb/Resource", "", tResources);
        List<Context> tTargets = new ArrayList<Context>();
        tTargets.add(tRoot);
        for (BeanContext tBean : tSystem.deployments()) {
            if (tBean.getJndiEnc() != null) {
                tTargets.add(tBean.getJndiEnc());
            }
        }
        for (Context tTarget : tTargets) {
            for (String tEjb : tEjbs) {
                bind(tTarget, "comp/env/ejb/" + tEjb, "java:openejb/local/" + tEjb);
            }
            for (String tResource : tResources) {
                bind(tTarget, "comp/env/" + tResource, "java:openejb/Resource/" + tResource);
            }
        }
        for (String tResource : tResources) {
            bind(tRoot, "openejb/local/" + tResource, "java:openejb/Resource/" + tResource);
        }
        // the name QueueHelper looks the queue connection factory up by
        bind(tRoot, "openejb/local/javax.jms.QueueConnectionFactory", "java:openejb/Resource/jms/QueueConnectionFactory");
    }

    private static void listNames(Context pRoot, String pBase, String pPath, List<String> pNames) throws NamingException {
        NamingEnumeration<NameClassPair> tList = pRoot.list(pPath.length() == 0 ? pBase : pBase + "/" + pPath);
        while (tList.hasMore()) {
            String tName = tList.next().getName();
            String tPath = pPath.length() == 0 ? tName : pPath + "/" + tName;
            if (pRoot.lookup(pBase + "/" + tPath) instanceof Context) {
                listNames(pRoot, pBase, tPath, pNames);
            } else {
                pNames.add(tPath);
            }
        }
    }

    private static void bind(Context pContext, String pName, String pLink) throws NamingException {
        try {
            pContext.bind(pName, new LinkRef(pLink));
        } catch (NameAlreadyBoundException e) {
            // bound by the container or an earlier start
        }
    }

    /** Runs the schema script when the database has no SystemConfig table yet. */
    private static void createSchemaIfAbsent() throws Exception {
        DataSource tDataSource = (DataSource) new InitialContext().lookup(DATA_SOURCE);
        Connection tConnection = tDataSource.getConnection();
        try {
            ResultSet tTables = tConnection.getMetaData().getTables(null, null, "SYSTEMCONFIG", null);
            boolean tExists = tTables.next();
            tTables.close();
            if (tExists) {
                return;
            }
            getLog().info("Creating the database schema.");
            tConnection.setAutoCommit(true);
            Statement tStatement = tConnection.createStatement();
            BufferedReader tReader = new BufferedReader(new InputStreamReader(
                    NaNaServer.class.getClassLoader().getResourceAsStream(SCHEMA), "UTF-8"));
            try {
                StringBuilder tSql = new StringBuilder();
                for (String tLine = tReader.readLine(); tLine != null; tLine = tReader.readLine()) {
                    if (tLine.trim().startsWith("--")) {
                        continue;
                    }
                    tSql.append(tLine).append('\n');
                    if (tLine.trim().endsWith(";")) {
                        String tText = tSql.toString().trim();
                        tStatement.execute(tText.substring(0, tText.length() - 1));
                        tSql.setLength(0);
                    }
                }
            } finally {
                tReader.close();
                tStatement.close();
            }
        } finally {
            tConnection.close();
        }
    }

    private static NaNaLog getLog() {
        return NaNaLogFactory.getLog(NaNaServer.class);
    }
}
