/*
 * Holds the sync program's settings: database connections, server address, sync switches, mail
 * notice text and any number of extra databases to copy. The constructor reads a file from
 * nana.home/conf/syncorg, first as XML properties and then as plain properties. It passes the
 * result to applyProperties, which fills the fields, clamps or defaults the numbers, gathers the
 * AddN database groups into a sorted set and logs the settings with passwords removed.
 * applyCurrentCfgToProp turns the fields back into Properties under the same keys, so the output
 * can be saved or fed back in. Setters do none of the checks that applyProperties makes.
 */
package com.welrivel.nana.services.sysintegration.syncorg.cfg;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Additional DBs to copy are configured by groups of four keys:
 * [AdditionalCfgId]DbConnectionString
 * [AdditionalCfgId]DbDriverClass
 * [AdditionalCfgId]DbPassword
 * [AdditionalCfgId]DbUser
 * The [AdditionalCfgId] is "Add" followed by a number, like:
 * Add1DbConnectionString
 * Add1DbDriverClass
 * Add1DbPassword
 * Add1DbUser
 * Add2DbConnectionString
 * Add2DbDriverClass
 * Add2DbPassword
 * Add2DbUser
 * etc..
 */
public class AppProperties {
    /**
     * Shared by all instances; used for load warnings and for logging the settings at the end of
     * applyProperties.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(AppProperties.class);

    /**
     * 1800000 = 30min
     */
    public static int DEFAULT_TIME_OUT_MS = 1800000;

    // >>>> Database Configuration
    // Basic DB config
    private String switchDbConnectionString;
    /**
     * The four switch fields are read from keys of the same name in applyProperties and written
     * back under those keys by applyCurrentCfgToProp.
     */
    private String switchDbDriverClass;
    private String switchDbUser;
    private String switchDbPassword;

    /**
     * Same key scheme as the switch fields: each field name is also its property key.
     */
    private String nanaDbConnectionString;
    private String nanaDbDriverClass;
    private String nanaDbUser;
    private String nanaDbPassword;

    // Formal DB Config
    private String formalDbConnectionString;
    /**
     * Formal DB fields follow the same name-equals-key rule as the other database groups.
     */
    private String formalDbDriverClass;
    private String formalDbUser;
    private String formalDbPassword;

    // <<<< Database Configuration

    // >>>> Server Side Configuration
    private String nanaServerHost; // NaNa server's host name
    /**
     * Kept as a String exactly as read; nothing here checks that it is numeric.
     */
    private String nanaServerPort; // NaNa server's port no

    // <<<< Server Side Configuration

    // >>>> Synchronize Configuration
    private String switchDbVersion;
    /**
     * Loaded and saved under the key "nanaDbVersion"; no check is made on its content.
     */
    private String nanaDbVersion;

    /**
     * After applyProperties it is always "Normal" or "Transaction", because any other value,
     * including a missing key, becomes "Transaction".
     */
    private String txType; // Normal or Transaction

    /**
     * The initializer only holds until applyProperties runs, which sets it from
     * Boolean.parseBoolean, so a missing key gives false.
     */
    private boolean isAnalyseSyncTable = false; // Indicate if analyse sync table before importing data

    /**
     * The true initializer is replaced on load: Boolean.parseBoolean gives false for a missing key
     * or any text other than "true" (case ignored).
     */
    private boolean isAnalyseEFGPTable = true;// Indicate if analyse EFGP table before importing data

    /**
     * Also set by Boolean.parseBoolean in applyProperties, so the key must read "true" for this to
     * stay true after loading.
     */
    private boolean exeImportCommand = true;

    /**
     * Only replaced when the "CallWebServiceTimeout" key parses as an int, so a missing or
     * unparsable value keeps the current value, which is DEFAULT_TIME_OUT_MS on first load.
     */
    private int callWebServiceTimeout = DEFAULT_TIME_OUT_MS;// 1800000 = 30min
    /**
     * A missing "OnWebServiceErrorResumeNext" key parses to false.
     */
    private boolean onWebServiceErrorResumeNext = false;

    /**
     * Stays null unless the "DefaultFunctionLevelName" key exists; an empty value for that key
     * turns into "defaultLevel".
     */
    private String defaultFunctionLevelName = null;

    /**
     * Read with Boolean.parseBoolean from "SplitTransactionForEachStepAndAction".
     */
    private boolean splitTransactionForEachStepAndAction = false;

    /**
     * applyProperties never leaves this negative: a negative, unparsable or missing value becomes
     * 0.
     */
    private int splitDataCount = 0; // Table commit split data count, 0 means commit all of them at once

    // User option
    private boolean isIgnoreUserIdCase = false; // Indicate if ignore user_id case when synchronize.

    /**
     * applyProperties turns a negative value into 1 and an unparsable one into 1000; a missing key
     * leaves the current value.
     */
    private int sleepTimeInMilli = 1000; // Sleep service thread for some time and the time is changable

    /**
     * By default, the one phase sync API is used.
     */
    private boolean enable2PhaseSync = false;

    /**
     * Like the other flags, replaced on load by Boolean.parseBoolean, so a missing key gives false
     * despite the true initializer.
     */
    private boolean enableMailNotice = true;

    /**
     * The mail fields are plain strings copied from keys of the same name; null means the key was
     * absent.
     */
    private String mailServer = null;
    private String mailAccout = null;
    private String mailPwd = null;
    private String mailSender = null;

    /**
     * Subject texts for success and failure notices, each read from its own key.
     */
    private String mailSuccessSubject = null;
    private String mailFailSubject = null;

    /**
     * Loaded from and saved to the key "mailSuccesscContent", spelled that way in both
     * applyProperties and applyCurrentCfgToProp, so the two stay in step.
     */
    private String mailSuccessContent = null;
    private String mailFailContent = null;

    /**
     * Stored as one String exactly as read; nothing here splits it into separate addresses.
     */
    private String mailAddrsForNotice = null;

    /**
     * Created lazily by getAdditionalDbToCopy; code in this class always goes through that getter
     * so it never sees null. Order and duplicate detection come from DbCfg's own ordering.
     */
    private SortedSet<DbCfg> additionalDbToCopy;
    /**
     * Read from and written to the key "CustomCompareOrgImpl".
     */
    private String customCompareOrgImpl;

    /**
     * Primitive default false; set from "enableLevelFaultTolerance" with Boolean.parseBoolean.
     */
    private boolean enableLevelFaultTolerance;

    /**
     * Read from and written to the key "mailFailAttFileName".
     */
    private String mailFailAttFileName;
    // <<<< Synchronize Configuration

    // >>>> Constructor and config methods
    public AppProperties(String pFileName) throws IOException {
        // All state comes from this one load; if the file cannot be read the IOException
        // propagates, and no object is returned.
        loadProperties(pFileName);
    }

    /**
     * Builds a Properties object whose keys match those read by applyProperties, so feeding the
     * result back gives the same settings. Booleans and ints are always written as text; String
     * settings appear only when non-null; passwords are included as stored.
     */
    public Properties applyCurrentCfgToProp() {
        // Collected in a HashMap first: Properties holds no null, so unset settings are left out.
        Map<Object, Object> tProperties = new HashMap<Object, Object>();

        // Written in the same grouping as applyProperties reads them; keep each key spelled
        // identically in both methods.
        tProperties.put("formalDbConnectionString", getFormalDbConnectionString());
        tProperties.put("formalDbDriverClass", getFormalDbDriverClass());
        tProperties.put("formalDbPassword", getFormalDbPassword());
        tProperties.put("formalDbUser", getFormalDbUser());

        tProperties.put("switchDbConnectionString", getSwitchDbConnectionString());
        tProperties.put("switchDbDriverClass", getSwitchDbDriverClass());
        tProperties.put("switchDbUser", getSwitchDbUser());
        tProperties.put("switchDbPassword", getSwitchDbPassword());

        tProperties.put("nanaDbConnectionString", getNanaDbConnectionString());
        tProperties.put("nanaDbDriverClass", getNanaDbDriverClass());
        tProperties.put("nanaDbUser", getNanaDbUser());
        tProperties.put("nanaDbPassword", getNanaDbPassword());

        tProperties.put("nanaServerHost", getNanaServerHost());
        tProperties.put("nanaServerPort", getNanaServerPort());

        tProperties.put("nanaDbVersion", getNanaDbVersion());
        tProperties.put("switchDbVersion", getSwitchDbVersion());

        // The field is txType, but the key is "TransactionType", matching what applyProperties
        // reads.
        tProperties.put("TransactionType", getTxType());

        // Booleans are stored as "true"/"false", which Boolean.parseBoolean on the reading side
        // turns back into the same value.
        tProperties.put("AnalyseEFGPTable", Boolean.toString(isAnalyseEFGPTable()));
        tProperties.put("AnalyseSyncTable", Boolean.toString(isAnalyseSyncTable()));
        tProperties.put("ExeImportCommand", Boolean.toString(isExeImportCommand()));
        tProperties.put("OnWebServiceErrorResumeNext", Boolean.toString(isOnWebServiceErrorResumeNext()));

        // An int written with Integer.toString, for example 1800000, parses back to the same value
        // in applyProperties.
        tProperties.put("CallWebServiceTimeout", Integer.toString(getCallWebServiceTimeout()));
        tProperties.put("DefaultFunctionLevelName", getDefaultFunctionLevelName());
        tProperties.put("SplitTransactionForEachStepAndAction",
                Boolean.toString(isSplitTransactionForEachStepAndAction()));

        // Since the loader keeps this at 0 or more, the written value is never negative unless a
        // setter stored one.
        tProperties.put("SplitDataCount", Integer.toString(getSplitDataCount()));

        tProperties.put("IsIgnoreUserIdCase", Boolean.toString(isIgnoreUserIdCase()));

        tProperties.put("SleepTimeInMilli", Integer.toString(getSleepTimeInMilli()));

        tProperties.put("enableMailNotice", Boolean.toString(isEnableMailNotice()));
        tProperties.put("enable2PhaseSync", Boolean.toString(isEnable2PhaseSync()));

        tProperties.put("mailAccout", getMailAccout());
        tProperties.put("mailAddrsForNotice", getMailAddrsForNotice());
        tProperties.put("mailFailSubject", getMailFailSubject());
        tProperties.put("mailPwd", getMailPwd());
        tProperties.put("mailSender", getMailSender());
        tProperties.put("mailServer", getMailServer());
        tProperties.put("mailSuccessSubject", getMailSuccessSubject());
        // Key spelled "mailSuccesscContent", the same spelling applyProperties reads.
        tProperties.put("mailSuccesscContent", getMailSuccessContent());
        tProperties.put("mailFailContent", getMailFailContent());

        tProperties.put("CustomCompareOrgImpl", getCustomCompareOrgImpl());
        tProperties.put("enableLevelFaultTolerance", Boolean.toString(isEnableLevelFaultTolerance()));

        tProperties.put("mailFailAttFileName", getMailFailAttFileName());

        // Removing through the values view deletes whole map entries, so after this line no key
        // maps to null.
        tProperties.values().removeAll(Collections.singleton(null));
        Properties tResult = new Properties();
        // Copied into Properties only after the nulls are gone.
        tResult.putAll(tProperties);
        // Extra database groups are added last, straight into the result, four keys per DbCfg.
        applyAdditialDbCfg(tResult);

        return tResult;
    }

    /**
     * Writes each extra database back under its cfg id, for example id "Add2" gives
     * Add2DbConnectionString, Add2DbDriverClass, Add2DbPassword and Add2DbUser, the same names
     * loadAdditionalDBCfg looks for.
     */
    private void applyAdditialDbCfg(Properties pProp) {
        for (DbCfg tCfg : getAdditionalDbToCopy()) {
            pProp.put(tCfg.getCfgId() + "DbConnectionString", tCfg.getConnString());
            pProp.put(tCfg.getCfgId() + "DbDriverClass", tCfg.getDriverClass());
            pProp.put(tCfg.getCfgId() + "DbPassword", tCfg.getPassword());
            pProp.put(tCfg.getCfgId() + "DbUser", tCfg.getUserAct());
        }
    }

    /**
     * Copies every setting from pProp into the fields, then logs the result. String fields become
     * null when their key is absent. Booleans use Boolean.parseBoolean, so anything but "true"
     * (case ignored) is false. Numeric keys are only touched when present, except SplitDataCount.
     * Password keys are removed from pProp itself before logging, so the caller's Properties loses
     * them.
     */
    public void applyProperties(Properties pProp) {

        // Apply Db cfg
        formalDbConnectionString = pProp.getProperty("formalDbConnectionString");
        formalDbDriverClass = pProp.getProperty("formalDbDriverClass");
        formalDbPassword = pProp.getProperty("formalDbPassword");
        formalDbUser = pProp.getProperty("formalDbUser");

        switchDbConnectionString = pProp.getProperty("switchDbConnectionString");
        switchDbDriverClass = pProp.getProperty("switchDbDriverClass");
        switchDbUser = pProp.getProperty("switchDbUser");
        switchDbPassword = pProp.getProperty("switchDbPassword");

        nanaDbConnectionString = pProp.getProperty("nanaDbConnectionString");
        nanaDbDriverClass = pProp.getProperty("nanaDbDriverClass");
        nanaDbUser = pProp.getProperty("nanaDbUser");
        nanaDbPassword = pProp.getProperty("nanaDbPassword");

        // Server config
        nanaServerHost = pProp.getProperty("nanaServerHost");
        nanaServerPort = pProp.getProperty("nanaServerPort");

        // Sync config
        nanaDbVersion = pProp.getProperty("nanaDbVersion");
        switchDbVersion = pProp.getProperty("switchDbVersion");

        // Mail
        mailAccout = pProp.getProperty("mailAccout");
        mailAddrsForNotice = pProp.getProperty("mailAddrsForNotice");
        mailFailSubject = pProp.getProperty("mailFailSubject");
        mailPwd = pProp.getProperty("mailPwd");
        mailSender = pProp.getProperty("mailSender");
        mailServer = pProp.getProperty("mailServer");
        mailSuccessSubject = pProp.getProperty("mailSuccessSubject");
        // Reads the key "mailSuccesscContent", matching the key applyCurrentCfgToProp writes.
        mailSuccessContent = pProp.getProperty("mailSuccesscContent");
        mailFailContent = pProp.getProperty("mailFailContent");

        customCompareOrgImpl = pProp.getProperty("CustomCompareOrgImpl");
        mailFailAttFileName = pProp.getProperty("mailFailAttFileName");

        txType = pProp.getProperty("TransactionType");
        // The comparison is case-sensitive, so for example "normal" or " Normal" also ends up as
        // "Transaction".
        if (!("Normal".equals(txType) || "Transaction".equals(txType))) // We only accept either Normal or
                                                                        // Transaction
        {
            txType = "Transaction";
        }

        // A value such as "TRUE" parses to true; "yes", "1" or an absent key parse to false.
        isAnalyseEFGPTable = Boolean.parseBoolean(pProp.getProperty("AnalyseEFGPTable"));
        isAnalyseSyncTable = Boolean.parseBoolean(pProp.getProperty("AnalyseSyncTable"));
        exeImportCommand = Boolean.parseBoolean(pProp.getProperty("ExeImportCommand"));
        onWebServiceErrorResumeNext = Boolean
                .parseBoolean(pProp.getProperty("OnWebServiceErrorResumeNext"));

        splitTransactionForEachStepAndAction = Boolean.parseBoolean(pProp
                .getProperty("SplitTransactionForEachStepAndAction"));
        isIgnoreUserIdCase = Boolean.parseBoolean(pProp.getProperty("IsIgnoreUserIdCase"));

        enable2PhaseSync = Boolean.parseBoolean(pProp.getProperty("enable2PhaseSync"));
        enableMailNotice = Boolean.parseBoolean(pProp.getProperty("enableMailNotice"));

        enableLevelFaultTolerance = Boolean.parseBoolean(pProp
                .getProperty("enableLevelFaultTolerance"));

        //callWebServiceTimeout, default time out is DEFAULT_TIME_OUT_MS
        if (pProp.containsKey("CallWebServiceTimeout")) {
            String tTimeCfg = pProp.getProperty("CallWebServiceTimeout");
            try {
                // Integer.parseInt throws on text like "30min" or " 60000" (with a space), and the
                // catch then leaves the timeout unchanged.
                setCallWebServiceTimeout(Integer.parseInt(tTimeCfg));
            } catch (Exception e) {
                log.warn("CallWebServiceTimeout is not configured correctly, we use default timeout period:"
                        + DEFAULT_TIME_OUT_MS + "(ms).");
                // Nothing to do
            }
        }

        // Absent key: the field stays as it was, null on first load. Present but empty, for
        // example "DefaultFunctionLevelName=", gives "defaultLevel".
        if (pProp.containsKey("DefaultFunctionLevelName")) {
            String tDefaultFunLvlName = pProp.getProperty("DefaultFunctionLevelName");
            // getProperty can also return null for a present key whose value is not a String,
            // which this check also covers.
            if (tDefaultFunLvlName == null || "".equals(tDefaultFunLvlName)) {
                setDefaultFunctionLevelName("defaultLevel"); // As of now, default level is defaulted
            }
            else {
                setDefaultFunctionLevelName(tDefaultFunLvlName);
            }
        }

        // Let's do NO care of get 0 if we met any error here
        if (pProp.containsKey("SplitDataCount")) {
            String tDataCountString = pProp.getProperty("SplitDataCount");
            if (tDataCountString != null || tDataCountString.trim().length() > 0) {
                try {
                    // Example: "500" stores 500, "-3" stores 0 through the ternary, and "abc" goes
                    // to the catch and also stores 0.
                    int tCount = Integer.parseInt(tDataCountString);
                    setSplitDataCount(tCount >= 0 ? tCount : 0);
                } catch (Exception e) {
                    log
                            .warn("Split Data Count is not an valid Integer format:" + tDataCountString
                                    + ", we set to 0.");
                    setSplitDataCount(0);
                }
            }
        }
        else {
            // A missing key also resets to 0, so one commit covers all rows.
            setSplitDataCount(0);
        }

        // SleepTimeInMilli
        if (pProp.containsKey("SleepTimeInMilli")) {
            String tTime = pProp.getProperty("SleepTimeInMilli");

            try {
                int tTimeInt = Integer.parseInt(tTime);
                tTimeInt = tTimeInt < 0 ? 1 : tTimeInt;
                setSleepTimeInMilli(tTimeInt);
            } catch (Exception e) {
                log
                        .warn("Sleep Time in milli is not an valid Integer format:" + tTime
                                + ", we set to 1000.");
                setSleepTimeInMilli(1000);
            }
        }

        // Load additional db config
        loadAdditionalDBCfg(pProp);

        // >>>> Log these global configs
        log.info("Global Config is:");

        // Must run after loadAdditionalDBCfg, which still needs the password values; these keys
        // are removed only so the toString below does not print them.
        pProp.remove("formalDbPassword");
        pProp.remove("switchDbPassword");
        pProp.remove("nanaDbPassword");
        pProp.remove("mailPwd");

        // Walks the whole set, so entries kept from earlier calls are logged too and their
        // password keys removed.
        for (DbCfg tCfg : getAdditionalDbToCopy()) {
            log.info("Additional DB to Copy:" + tCfg);
            pProp.remove(tCfg.getCfgId() + "DbPassword");
        }

        // Prints what is left in pProp, which has no password keys by now.
        log.info(pProp.toString());
        // <<<< Log these global configs

    }

    /**
     * Finds every key of the form AddNDbConnectionString and, for each, looks up the three sibling
     * keys with the same id. The key set is copied to an array once and scanned again for each
     * connection key, so the work grows with the square of the key count. A group is added only
     * when all four values exist and are non-blank after trimming.
     */
    private void loadAdditionalDBCfg(Map<?, ?> pProp) {
        // Group 1 captures "Add" plus the digits, for example "Add12" from
        // "Add12DbConnectionString"; "AddDbConnectionString" with no digits does not match.
        final Pattern tConnStrPar = Pattern.compile(
                "(^Add[\\d]+)" + "DbConnectionString" + "$");

        // Takes a snapshot of the keys, so the lookups below use the map as it was when the method
        // started.
        Object[] tValues = pProp.keySet().toArray();

        for (int i = 0; i < tValues.length; i++) {
            Object tValue = tValues[i];
            // A null key is turned into "", which matches none of the patterns.
            String tToStr = tValue == null ? "" : tValue.toString();

            Matcher tMatcher = tConnStrPar.matcher(tToStr);
            // With ^ and $ in the pattern, find succeeds only when the whole key matches.
            if (tMatcher.find()) { // It is the connection string key

                // >>>>1. Parse Out the KeyWords
                // Found a db connection string
                String tConnStrKey = tMatcher.group();
                log.debug(" Found an Additional Db connection string key:" + tConnStrKey);
                // The id holds only "Add" and digits, so it can be placed into the sibling
                // patterns below without quoting.
                String tCfgId = tMatcher.group(1); // Get the cfg id out

                // >>>> 2. validate if other three parameters have been configured and fill them
                // out
                final Pattern tDriverPar = Pattern.compile("^" + tCfgId
                        + "DbDriverClass" + "$");
                final Pattern tPwdPar = Pattern.compile("^" + tCfgId + "DbPassword"
                        + "$");
                final Pattern tUserStrPar = Pattern.compile("^" + tCfgId
                        + "DbUser" + "$");

                String tDriverKey = null;
                String tPwdKey = null;
                String tUserKey = null;

                // Each sibling pattern matches one exact string, so at most one key per pattern is
                // found in this scan.
                for (int k = 0; k < tValues.length; k++) {
                    Object tValue2 = tValues[k];

                    String tToStr2 = tValue2 == null ? "" : tValue2.toString();

                    // Driver
                    Matcher tMatcherD = tDriverPar.matcher(tToStr2);
                    // Pwd
                    Matcher tMatcherP = tPwdPar.matcher(tToStr2);
                    // User name
                    Matcher tMatcherU = tUserStrPar.matcher(tToStr2);

                    // The three checks are separate ifs because one key could only ever match one
                    // of them, and each must be tried.
                    if (tMatcherD.find()) // It is the Driver
                    {
                        tDriverKey = tMatcherD.group();
                    }
                    if (tMatcherP.find()) // It is the Pwd
                    {
                        tPwdKey = tMatcherP.group();
                    }
                    if (tMatcherU.find()) // It is the User name
                    {
                        tUserKey = tMatcherU.group();
                    }
                }

                // Example: Add3DbConnectionString, Add3DbDriverClass and Add3DbUser without
                // Add3DbPassword fall to the else branch, and that group is skipped.
                if (!(tConnStrKey == null || tDriverKey == null || tPwdKey == null || tUserKey == null)) // We got all of them
                {
                    // Values are read with get, not getProperty, so non-String values still work
                    // through toString below.
                    Object tConnStr = pProp.get(tConnStrKey);
                    Object tDriver = pProp.get(tDriverKey);
                    Object tPwd = pProp.get(tPwdKey);
                    Object tUser = pProp.get(tUserKey);

                    // A value made only of spaces counts as empty, as does a missing one.
                    if (tConnStr == null || tConnStr.toString().trim().length() <= 0
                            || tDriver == null || tDriver.toString().trim().length() <= 0
                            || tPwd == null || tPwd.toString().trim().length() <= 0
                            || tUser == null || tUser.toString().trim().length() <= 0) {
                        // The password is shown as "******" whenever it is non-null, so its text
                        // is never logged.
                        log.warn(" An Additional Db Cfg is invalid:" + tConnStrKey
                                + ", four of them must not be null neither empty:"
                                + "DbConnectionString" + ":" + tConnStr + ", "
                                + "DbDriverClass" + ":" + tDriver + ", "
                                + "DbPassword" + ":" + (tPwd == null ? null : "******") + ", "
                                + "DbUser" + ":" + tUser);
                    }
                    else {
                        // The trimmed check above does not change what is stored; the values are
                        // saved untrimmed.
                        DbCfg tCfg = new DbCfg(tCfgId);
                        tCfg.setConnString(tConnStr.toString());
                        tCfg.setDriverClass(tDriver.toString());
                        tCfg.setPassword(tPwd.toString());
                        tCfg.setUserAct(tUser.toString());

                        // TreeSet.add returns false when an element that compares equal under
                        // DbCfg's ordering is already there, and the set then stays unchanged.
                        boolean tNotExisted = getAdditionalDbToCopy().add(tCfg);

                        if (!tNotExisted) {
                            log.warn(" Additional DB Cfg is duplicate:" + tCfgId);
                        }
                        else {
                            log.info(" Additional DB Cfg FOUND:" + tCfgId + ", Conn:" + tConnStr
                                    + ", Driver:" + tDriver + ", Pwd:" + "******" + ", User:" + tUser);
                        }
                    }
                }
                else { // Invalid configuration, skip just this one cfg, and OK to continue
                    // The message names the group's connection key but not which sibling key is
                    // missing.
                    log.warn(" An Additional Db Cfg is invalid:" + tConnStrKey
                            + ", must have all four of them:" + "DbConnectionString" + ", "
                            + "DbDriverClass" + ", "
                            + "DbPassword" + ", " + "DbUser");
                }
            }
        }
    }

    /**
     * Resolves the file under nana.home, loads it into a fresh Properties and passes it to
     * applyProperties. Any IOException, including the FileNotFoundException made below, is logged
     * with the file name and rethrown to the constructor.
     */
    private void loadProperties(String pFileName) throws IOException {
        Properties tProp = new Properties();
        try {

            // If nana.home is unset the path stays "", so both open attempts fail and the method
            // ends in the FileNotFoundException below.
            String tFullPropertyFileName = "";

            // Paths are joined with "/", for example nana.home=/opt/nana and "sync.xml" give
            // /opt/nana/conf/syncorg/sync.xml.
            if (System.getProperty("nana.home") != null) {
                System.out.println(pFileName + " path: " + System.getProperty("nana.home") + "/" +
                        "conf/syncorg" + "/" + pFileName);
                tFullPropertyFileName = System.getProperty("nana.home") + "/"
                        + "conf/syncorg" + "/" + pFileName;
            }

            InputStream tIS;

            // OK, first just try as the Xml data
            try {
                // XML is tried first; the catch below handles any exception, including a failure
                // to open the file, not only XML parse errors.
                tIS = new FileInputStream(tFullPropertyFileName);
                try {
                    // The finally block closes the stream whether the XML load succeeds or throws.
                    tProp.loadFromXML(tIS);
                } finally {
                    tIS.close();
                }
            } catch (Exception e) // Not really Xml, OK, go on and then consider it as a real Property file
            {
                // Logged as a warning with the cause, since falling back to the plain format is an
                // expected path.
                log.warn("Can not load properties as XML:" + pFileName
                        + ", we are going to try another way.", e);

                try {
                    // A new stream is needed because the first one was closed by the finally
                    // above.
                    tIS = new FileInputStream(tFullPropertyFileName);
                } catch (Exception e1) {
                    // Any open failure is reported as FileNotFoundException with a message naming
                    // NaNa/conf/syncorg and the file name.
                    throw new FileNotFoundException("Can not load file in NaNa/conf/syncorg:"
                            + pFileName);
                }

                if (tIS == null) {
                    // Nothing to do with this
                }
                else {
                    try {
                        // Loads the standard key=value format; the finally closes the stream even
                        // if load throws.
                        tProp.load(tIS);
                    } finally {
                        tIS.close();
                    }
                }

            }

            // Runs only after one of the two formats loaded without throwing.
            applyProperties(tProp);
        } catch (IOException e) {
            // Only the file name is logged here; the exception itself is rethrown unchanged.
            log.error("Error while loading properties file: " + pFileName);
            throw e;
        }
    }

    // <<<< Constructor and config methods

    // >>>> Getter and Setter
    public String getSwitchDbConnectionString() {
        return switchDbConnectionString;
    }

    public String getSwitchDbDriverClass() {
        return switchDbDriverClass;
    }

    public String getSwitchDbUser() {
        return switchDbUser;
    }

    public String getSwitchDbPassword() {
        return switchDbPassword;
    }

    public String getNanaDbConnectionString() {
        return nanaDbConnectionString;
    }

    public String getNanaDbDriverClass() {
        return nanaDbDriverClass;
    }

    public String getNanaDbUser() {
        return nanaDbUser;
    }

    public String getNanaDbPassword() {
        return nanaDbPassword;
    }

    public String getNanaServerHost() {
        return nanaServerHost;
    }

    public String getNanaServerPort() {
        return nanaServerPort;
    }

    public String getSwitchDbVersion() {
        return switchDbVersion;
    }

    public void setSwitchDbVersion(String pSwitchDbVersion) {
        switchDbVersion = pSwitchDbVersion;
    }

    public String getNanaDbVersion() {
        return nanaDbVersion;
    }

    public void setNanaDbVersion(String pNanaDbVersion) {
        nanaDbVersion = pNanaDbVersion;
    }

    /**
     * After loading this is "Normal" or "Transaction", but setTxType below stores any value
     * without that check.
     */
    public String getTxType() {
        return txType;
    }

    public void setTxType(String pTxType) {
        txType = pTxType;
    }

    public boolean isAnalyseSyncTable() {
        return isAnalyseSyncTable;
    }

    public void setAnalyseSyncTable(boolean pIsAnalyseSyncTable) {
        isAnalyseSyncTable = pIsAnalyseSyncTable;
    }

    public boolean isAnalyseEFGPTable() {
        return isAnalyseEFGPTable;
    }

    public void setAnalyseEFGPTable(boolean pIsAnalyseEFGPTable) {
        isAnalyseEFGPTable = pIsAnalyseEFGPTable;
    }

    public boolean isExeImportCommand() {
        return exeImportCommand;
    }

    public void setExeImportCommand(boolean pExeImportCommand) {
        exeImportCommand = pExeImportCommand;
    }

    public int getCallWebServiceTimeout() {
        return callWebServiceTimeout;
    }

    /**
     * No range check here; applyProperties passes the parsed value straight through this setter.
     */
    public void setCallWebServiceTimeout(int pCallWebServiceTimeout) {
        callWebServiceTimeout = pCallWebServiceTimeout;
    }

    public boolean isOnWebServiceErrorResumeNext() {
        return onWebServiceErrorResumeNext;
    }

    public void setOnWebServiceErrorResumeNext(boolean pOnWebServiceErrorResumeNext) {
        onWebServiceErrorResumeNext = pOnWebServiceErrorResumeNext;
    }

    public String getDefaultFunctionLevelName() {
        return defaultFunctionLevelName;
    }

    /**
     * Stores the value as given; the empty-to-"defaultLevel" rule lives only in applyProperties.
     */
    public void setDefaultFunctionLevelName(String pDefaultFunctionLevelName) {
        defaultFunctionLevelName = pDefaultFunctionLevelName;
    }

    public boolean isSplitTransactionForEachStepAndAction() {
        return splitTransactionForEachStepAndAction;
    }

    public void setSplitTransactionForEachStepAndAction(
            boolean pSplitTransactionForEachStepAndAction) {
        splitTransactionForEachStepAndAction = pSplitTransactionForEachStepAndAction;
    }

    public int getSplitDataCount() {
        return splitDataCount;
    }

    /**
     * Unlike applyProperties, this setter does not clamp negatives to 0.
     */
    public void setSplitDataCount(int pSplitDataCount) {
        splitDataCount = pSplitDataCount;
    }

    public boolean isIgnoreUserIdCase() {
        return isIgnoreUserIdCase;
    }

    public void setIgnoreUserIdCase(boolean isIgnoreUserIdCase) {
        this.isIgnoreUserIdCase = isIgnoreUserIdCase;
    }

    public int getSleepTimeInMilli() {
        return sleepTimeInMilli;
    }

    /**
     * Stores any value; the rules for negative (to 1) and unparsable (to 1000) input apply only
     * when loading.
     */
    public void setSleepTimeInMilli(int pSleepTimeInMilli) {
        sleepTimeInMilli = pSleepTimeInMilli;
    }

    public String getFormalDbConnectionString() {
        return formalDbConnectionString;
    }

    public void setFormalDbConnectionString(String pFormalDbConnectionString) {
        formalDbConnectionString = pFormalDbConnectionString;
    }

    public String getFormalDbDriverClass() {
        return formalDbDriverClass;
    }

    public void setFormalDbDriverClass(String pFormalDbDriverClass) {
        formalDbDriverClass = pFormalDbDriverClass;
    }

    public String getFormalDbUser() {
        return formalDbUser;
    }

    public void setFormalDbUser(String pFormalDbUser) {
        formalDbUser = pFormalDbUser;
    }

    public String getFormalDbPassword() {
        return formalDbPassword;
    }

    public void setFormalDbPassword(String pFormalDbPassword) {
        formalDbPassword = pFormalDbPassword;
    }

    public boolean isEnable2PhaseSync() {
        return enable2PhaseSync;
    }

    public void setEnable2PhaseSync(boolean pEnable2PhaseSync) {
        enable2PhaseSync = pEnable2PhaseSync;
    }

    public boolean isEnableMailNotice() {
        return enableMailNotice;
    }

    public void setEnableMailNotice(boolean pEnableMailNotice) {
        enableMailNotice = pEnableMailNotice;
    }

    public String getMailServer() {
        return mailServer;
    }

    public void setMailServer(String pMailServer) {
        mailServer = pMailServer;
    }

    public String getMailAccout() {
        return mailAccout;
    }

    public void setMailAccout(String pMailAccout) {
        mailAccout = pMailAccout;
    }

    /**
     * Returned as stored; the "mailPwd" key is removed only from the Properties that
     * applyProperties logs, not from this field.
     */
    public String getMailPwd() {
        return mailPwd;
    }

    public void setMailPwd(String pMailPwd) {
        mailPwd = pMailPwd;
    }

    public String getMailSender() {
        return mailSender;
    }

    public void setMailSender(String pMailSender) {
        mailSender = pMailSender;
    }

    public void setSwitchDbConnectionString(String pSwitchDbConnectionString) {
        switchDbConnectionString = pSwitchDbConnectionString;
    }

    public void setSwitchDbDriverClass(String pSwitchDbDriverClass) {
        switchDbDriverClass = pSwitchDbDriverClass;
    }

    public void setSwitchDbUser(String pSwitchDbUser) {
        switchDbUser = pSwitchDbUser;
    }

    public void setSwitchDbPassword(String pSwitchDbPassword) {
        switchDbPassword = pSwitchDbPassword;
    }

    public void setNanaDbConnectionString(String pNanaDbConnectionString) {
        nanaDbConnectionString = pNanaDbConnectionString;
    }

    public void setNanaDbDriverClass(String pNanaDbDriverClass) {
        nanaDbDriverClass = pNanaDbDriverClass;
    }

    public void setNanaDbUser(String pNanaDbUser) {
        nanaDbUser = pNanaDbUser;
    }

    public void setNanaDbPassword(String pNanaDbPassword) {
        nanaDbPassword = pNanaDbPassword;
    }

    public void setNanaServerHost(String pNanaServerHost) {
        nanaServerHost = pNanaServerHost;
    }

    public void setNanaServerPort(String pNanaServerPort) {
        nanaServerPort = pNanaServerPort;
    }

    public String getMailAddrsForNotice() {
        return mailAddrsForNotice;
    }

    public void setMailAddrsForNotice(String pMailAddrsForNotice) {
        mailAddrsForNotice = pMailAddrsForNotice;
    }

    public String getMailSuccessSubject() {
        return mailSuccessSubject;
    }

    public void setMailSuccessSubject(String pMailSuccessSubject) {
        mailSuccessSubject = pMailSuccessSubject;
    }

    public String getMailFailSubject() {
        return mailFailSubject;
    }

    public void setMailFailSubject(String pMailFailSubject) {
        mailFailSubject = pMailFailSubject;
    }

    /**
     * Persisted under the key "mailSuccesscContent" by both load and save.
     */
    public String getMailSuccessContent() {
        return mailSuccessContent;
    }

    public void setMailSuccessContent(String pMailSuccessContent) {
        mailSuccessContent = pMailSuccessContent;
    }

    public String getMailFailContent() {
        return mailFailContent;
    }

    public void setMailFailContent(String pMailFailContent) {
        mailFailContent = pMailFailContent;
    }

    /**
     * Creates an empty TreeSet on the first call, so callers never get null; the returned set is
     * the live field, and changes to it show up in applyCurrentCfgToProp.
     */
    public SortedSet<DbCfg> getAdditionalDbToCopy() {
        if (additionalDbToCopy == null) {
            additionalDbToCopy = new TreeSet<DbCfg>();
        }

        return additionalDbToCopy;
    }

    /**
     * Stored and loaded under the key "CustomCompareOrgImpl"; this class only keeps the text.
     */
    public String getCustomCompareOrgImpl() {
        return customCompareOrgImpl;
    }

    public void setCustomCompareOrgImpl(String pCustomCompareOrgImpl) {
        customCompareOrgImpl = pCustomCompareOrgImpl;
    }

    /**
     * False unless the loaded key read "true" (case ignored) or the setter was called.
     */
    public boolean isEnableLevelFaultTolerance() {
        return enableLevelFaultTolerance;
    }

    public void setEnableLevelFaultTolerance(boolean pEnableLevelFaultTolerance) {
        this.enableLevelFaultTolerance = pEnableLevelFaultTolerance;
    }

    /**
     * Loaded and saved under "mailFailAttFileName"; applyCurrentCfgToProp leaves the key out while
     * this is null.
     */
    public String getMailFailAttFileName() {
        return mailFailAttFileName;
    }

    public void setMailFailAttFileName(String pMailFailAttFileName) {
        mailFailAttFileName = pMailFailAttFileName;
    }
    // <<<< Getter and Setter
}
