/*
 * Registers a JDBC driver for Dropbox with DriverManager when the class loads, recognizes its URLs
 * by prefix, and turns a URL plus the caller's Properties into an open DropboxConnection.
 * connect() normalizes every property name by removing spaces and underscores and lowercasing it.
 * Unless the URL turns checking off, it checks each name against a fixed set. It then layers
 * definition defaults, caller values and URL values into one table, which goes to the connection
 * registry and then to the connection's initializer. getPropertyInfo() answers callers in one of
 * two ways: from a product alias's definitions, or from a fixed list of Dropbox properties whose
 * values come from the URL, then the caller's Properties, then built-in fallbacks. The static
 * runtimeKey is read by every connect call and only fills an rtk that is missing or empty.
 */
package RalriLia;

import cdata.jdbc.dropbox.DropboxConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Instances hold no state of their own; the empty constructor adds nothing beyond the implicit
 * BaseDriver constructor, and the static fields below are shared by every instance.
 */
public class DropboxDriver extends BaseDriver implements Driver {

    /**
     * This refers to the same array object as ProductRegistry.productNames, not a copy, so a
     * change made to that array is seen here. Both alias loops in this class start at index 1, so
     * the entry at index 0 is never tried as an alias prefix.
     */
    private static final String[] productAliases = ProductRegistry.productNames;




    /**
     * This field is public and mutable. Whatever it holds when connect runs is put into the rtk
     * entry, but only when neither the caller's Properties nor the URL left a non-empty rtk. Left
     * null, nothing is added.
     */
    public static String runtimeKey = null;

    // DriverManager keeps only the drivers that register themselves when their class is loaded.
    static {
        // Basic authentication to a proxy (ProxyUser) is off for tunnels unless this property,
        // read once when the JDK's HTTP classes load, allows it.
        System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
        try {
            // Registration uses a fresh instance, which is the one DriverManager later asks about
            // URLs.
            java.sql.DriverManager.registerDriver(new DropboxDriver());
        } catch (SQLException ex) {
            // Wrapping the failure makes the class itself fail to load, instead of loading without
            // being registered.
            throw new ExceptionInInitializerError(ex);
        }
    }



    /**
     * The throws clause is the reason the static block must catch SQLException around the
     * registration call.
     */
    public DropboxDriver() throws SQLException {
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // Boolean.parseBoolean returns true only for the text true in any letter case. A missing
        // setting falls back to false, which keeps the three-part jdbc:dropbox: prefix accepted.
        boolean useCDataPrefixOnly = Boolean.parseBoolean(StringUtils.getProperty("cdata.jdbc.useCDataPrefixOnly", "false"));
        // A null or empty URL is rejected before lowercasing, so no exception is raised for it
        // here.
        if (url == null || url.isEmpty())
            return false;
        // Lowercasing makes every prefix test below case-insensitive; for example,
        // JDBC:DROPBOX:Timeout=5 is accepted.
        url = url.toLowerCase();
        // The four-part prefix is always accepted. The three-part jdbc:dropbox: prefix is accepted
        // only while the flag above is false.
        if (url.startsWith("jdbc:cdata:dropbox:") || (!useCDataPrefixOnly && url.startsWith("jdbc:dropbox:"))) {
            return true;
        }
        // Alias prefixes have the form alias:jdbc:... For an alias x at index 1, both
        // x:jdbc:dropbox: and the four-part form under x match. The flag above is not consulted
        // here, so the short alias form is accepted even when the plain short prefix is not.
        for (int i = 1; i < productAliases.length; i++) {
            if (url.startsWith(productAliases[i] + ":" + "jdbc:cdata:dropbox:") || url.startsWith(productAliases[i] + ":" + "jdbc:dropbox:")) {
                return true;
            }
        }
        return false;
    }

    // Driver-level property names accepted in addition to the provider's own properties.
    private static ArrayList<String> getDriverPropertyNames() {
        // A new list is built on every call, so callers may add to it without affecting later
        // results. Every literal is already lowercase, so the toLowerCase calls leave them as
        // written. They are compared with keys that connect has lowercased and stripped of spaces
        // and underscores.
        ArrayList<String> driverNames = new ArrayList<String>();
        driverNames.add("allownormalizebitasbool".toLowerCase());
        driverNames.add("allowreadonlycolumnsinupdate".toLowerCase());
        driverNames.add("appendzerosuffixtodecimal".toLowerCase());
        driverNames.add("booleanasbit".toLowerCase());
        driverNames.add("booleancolumnsize".toLowerCase());
        driverNames.add("cachecommandtimeout".toLowerCase());
        driverNames.add("cachedbhaspoolingenabled".toLowerCase());
        driverNames.add("cacheoptions".toLowerCase());
        driverNames.add("cacheschema".toLowerCase());
        driverNames.add("cachestatusconnection".toLowerCase());
        driverNames.add("cachestatusprovider".toLowerCase());
        driverNames.add("cachetransactionsize".toLowerCase());
        driverNames.add("charset".toLowerCase());
        driverNames.add("checkpromptmode".toLowerCase());
        driverNames.add("class".toLowerCase());
        driverNames.add("clientculture".toLowerCase());
        driverNames.add("connecttimeout".toLowerCase());
        driverNames.add("contentbidiformatstr".toLowerCase());
        driverNames.add("convertdatetimetogmt".toLowerCase());
        driverNames.add("culture".toLowerCase());
        driverNames.add("customizeddefaultcatalogname".toLowerCase());
        driverNames.add("customizeddefaultschemaname".toLowerCase());
        driverNames.add("customizedlog".toLowerCase());
        driverNames.add("database".toLowerCase());
        driverNames.add("datestringformat".toLowerCase());
        driverNames.add("datetimestringformat".toLowerCase());
        driverNames.add("dbtable".toLowerCase());
        driverNames.add("decimalroundingmode".toLowerCase());
        driverNames.add("defaultbinarysize".toLowerCase());
        driverNames.add("defaultcolumnsize".toLowerCase());
        driverNames.add("defaultdecimalprecision".toLowerCase());
        driverNames.add("defaultdecimalscale".toLowerCase());
        driverNames.add("defaultlongvarcharcolumnsize".toLowerCase());
        driverNames.add("defaulttimestampscale".toLowerCase());
        driverNames.add("disabletelemetry".toLowerCase());
        driverNames.add("driver".toLowerCase());
        driverNames.add("driverconfigonly".toLowerCase());
        driverNames.add("emptydatevalue".toLowerCase());
        driverNames.add("enabledscripttypes".toLowerCase());
        driverNames.add("enableexecspschemaonlyquery".toLowerCase());
        driverNames.add("enableloosecriteriaevaluation".toLowerCase());
        driverNames.add("enablemultipesyncs".toLowerCase());
        driverNames.add("enablepowerbicriteriamodifier".toLowerCase());
        driverNames.add("encalgo".toLowerCase());
        driverNames.add("enciv".toLowerCase());
        driverNames.add("enckey".toLowerCase());
        driverNames.add("enckeylen".toLowerCase());
        driverNames.add("excludeembeddedschemas".toLowerCase());
        driverNames.add("executestoredprocforschema".toLowerCase());
        driverNames.add("fetchsize".toLowerCase());
        driverNames.add("hideconnectionstringinlog".toLowerCase());
        driverNames.add("hidecustomerdatainexceptions".toLowerCase());
        driverNames.add("hideproperties".toLowerCase());
        driverNames.add("httpversion".toLowerCase());
        driverNames.add("identifierquotestring".toLowerCase());
        driverNames.add("ignoretypeerrors".toLowerCase());
        driverNames.add("ignoretypes".toLowerCase());
        driverNames.add("includespresultcolumns".toLowerCase());
        driverNames.add("includesynonyms".toLowerCase());
        driverNames.add("invariantdecimalstring".toLowerCase());
        driverNames.add("jar".toLowerCase());
        driverNames.add("javatruststorepassword".toLowerCase());
        driverNames.add("javatruststorepath".toLowerCase());
        driverNames.add("javatruststoreprovider".toLowerCase());
        driverNames.add("javatruststoretype".toLowerCase());
        driverNames.add("jdbcdriverclassname".toLowerCase());
        driverNames.add("jdbcurl".toLowerCase());
        driverNames.add("logprefix".toLowerCase());
        driverNames.add("maxbinarysize".toLowerCase());
        driverNames.add("maxkeycolumnsize".toLowerCase());
        driverNames.add("maxprecision".toLowerCase());
        driverNames.add("maxthreads".toLowerCase());
        driverNames.add("metadatabidiformatstr".toLowerCase());
        driverNames.add("metadatasources".toLowerCase());
        driverNames.add("minimumdatetime".toLowerCase());
        driverNames.add("oauthencryptkey".toLowerCase());
        driverNames.add("oauthgranttype".toLowerCase());
        driverNames.add("oauthrefreshcontext".toLowerCase());
        driverNames.add("odadriverclass".toLowerCase());
        driverNames.add("odajndiname".toLowerCase());
        driverNames.add("odapassword".toLowerCase());
        driverNames.add("odapropertyconfigid".toLowerCase());
        driverNames.add("odaurl".toLowerCase());
        driverNames.add("odauser".toLowerCase());
        driverNames.add("oemkey".toLowerCase());
        driverNames.add("password".toLowerCase());
        driverNames.add("platformsslvalidatormode".toLowerCase());
        driverNames.add("pli".toLowerCase());
        driverNames.add("preferreddateformats".toLowerCase());
        driverNames.add("preferredtimeformats".toLowerCase());
        driverNames.add("preloaddatalocation".toLowerCase());
        driverNames.add("prompt".toLowerCase());
        driverNames.add("providerpermissions".toLowerCase());
        driverNames.add("pwd".toLowerCase());
        driverNames.add("query".toLowerCase());
        driverNames.add("querycache".toLowerCase());
        driverNames.add("queryenginemode".toLowerCase());
        driverNames.add("refreshmetadataonschemadiscovery".toLowerCase());
        driverNames.add("remarksreporting".toLowerCase());
        driverNames.add("replaceinvaliddateswithnull".toLowerCase());
        driverNames.add("replaceinvalidvalueswithnull".toLowerCase());
        driverNames.add("replicateignoredeletederrors".toLowerCase());
        driverNames.add("replicateinterval".toLowerCase());
        driverNames.add("replicatestartdate".toLowerCase());
        driverNames.add("reportmetadataexceptions".toLowerCase());
        driverNames.add("returncatalog".toLowerCase());
        driverNames.add("returnschema".toLowerCase());
        driverNames.add("returnviewsastables".toLowerCase());
        driverNames.add("schemacacheduration".toLowerCase());
        driverNames.add("scope".toLowerCase());
        driverNames.add("selectmethod".toLowerCase());
        // Dots are not stripped during normalization, so this name only matches when written with
        // its dot, e.g. Serialization.Format or serialization format.
        driverNames.add("serialization.format".toLowerCase());
        driverNames.add("setbigstringtryclob".toLowerCase());
        driverNames.add("sqldbmsname".toLowerCase());
        driverNames.add("sslcert".toLowerCase());
        driverNames.add("supportaccesslinkedmode".toLowerCase());
        driverNames.add("supportenhancedsql".toLowerCase());
        driverNames.add("supportnativedatatype".toLowerCase());
        driverNames.add("supportscatalogsintabledefinitions".toLowerCase());
        driverNames.add("supportsschemasintabledefinitions".toLowerCase());
        driverNames.add("testpooledconnection".toLowerCase());
        driverNames.add("throwskeynotfound".toLowerCase());
        driverNames.add("timestringformat".toLowerCase());
        driverNames.add("tokenstorecontext".toLowerCase());
        driverNames.add("transactionasbatch".toLowerCase());
        driverNames.add("uid".toLowerCase());
        driverNames.add("url".toLowerCase());
        driverNames.add("usecacheinaccesslinkedmode".toLowerCase());
        driverNames.add("usecolumnlabelascolumnname".toLowerCase());
        driverNames.add("useinternalsecurityapi".toLowerCase());
        driverNames.add("useplatformsslvalidator".toLowerCase());
        // Each login spelling in this list (uid, user, userid, username, along with password and
        // pwd above) is accepted as a separate name. Nothing in this method merges them into one
        // key.
        driverNames.add("user".toLowerCase());
        driverNames.add("useragent".toLowerCase());
        driverNames.add("userid".toLowerCase());
        driverNames.add("username".toLowerCase());
        driverNames.add("userviewsschemaname".toLowerCase());
        driverNames.add("validatestoredprocedureparameters".toLowerCase());
        driverNames.add("webservertimeout".toLowerCase());
        return driverNames;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Per the JDBC Driver contract, returning null for a URL this driver does not handle lets
        // DriverManager try the next registered driver instead of failing.
        if (!acceptsURL(url))
            return null;
        // The names are held in the same normalized form that each incoming key is reduced to
        // below. After the driver names are merged in, this set is passed with every key to
        // checkPropertyName.
        HashSet<String> providerPropertyNames = new HashSet<String>();
        providerPropertyNames.add("autocache".toLowerCase());
        providerPropertyNames.add("batchsize".toLowerCase());
        providerPropertyNames.add("browsableschemas".toLowerCase());
        providerPropertyNames.add("cacheconnection".toLowerCase());
        providerPropertyNames.add("cachedriver".toLowerCase());
        providerPropertyNames.add("cachelocation".toLowerCase());
        providerPropertyNames.add("cachemetadata".toLowerCase());
        providerPropertyNames.add("cachetolerance".toLowerCase());
        providerPropertyNames.add("callbackurl".toLowerCase());
        providerPropertyNames.add("connectionlifetime".toLowerCase());
        providerPropertyNames.add("connectonopen".toLowerCase());
        providerPropertyNames.add("firewallpassword".toLowerCase());
        providerPropertyNames.add("firewallport".toLowerCase());
        providerPropertyNames.add("firewallserver".toLowerCase());
        providerPropertyNames.add("firewalltype".toLowerCase());
        providerPropertyNames.add("firewalluser".toLowerCase());
        providerPropertyNames.add("impersonateuserid".toLowerCase());
        providerPropertyNames.add("impersonateusermode".toLowerCase());
        providerPropertyNames.add("includesubdirectories".toLowerCase());
        providerPropertyNames.add("includeteamresources".toLowerCase());
        providerPropertyNames.add("initiateoauth".toLowerCase());
        providerPropertyNames.add("location".toLowerCase());
        providerPropertyNames.add("logfile".toLowerCase());
        providerPropertyNames.add("logmodules".toLowerCase());
        providerPropertyNames.add("maxlogfilecount".toLowerCase());
        providerPropertyNames.add("maxlogfilesize".toLowerCase());
        providerPropertyNames.add("maxrows".toLowerCase());
        providerPropertyNames.add("oauthaccesstoken".toLowerCase());
        providerPropertyNames.add("oauthclientid".toLowerCase());
        providerPropertyNames.add("oauthclientsecret".toLowerCase());
        providerPropertyNames.add("oauthexpiresin".toLowerCase());
        providerPropertyNames.add("oauthrefreshtoken".toLowerCase());
        providerPropertyNames.add("oauthsettingslocation".toLowerCase());
        providerPropertyNames.add("oauthtokentimestamp".toLowerCase());
        providerPropertyNames.add("oauthverifier".toLowerCase());
        providerPropertyNames.add("offline".toLowerCase());
        providerPropertyNames.add("other".toLowerCase());
        providerPropertyNames.add("poolidletimeout".toLowerCase());
        providerPropertyNames.add("poolmaxsize".toLowerCase());
        providerPropertyNames.add("poolminsize".toLowerCase());
        providerPropertyNames.add("poolwaittime".toLowerCase());
        providerPropertyNames.add("proxyauthscheme".toLowerCase());
        providerPropertyNames.add("proxyautodetect".toLowerCase());
        providerPropertyNames.add("proxyexceptions".toLowerCase());
        providerPropertyNames.add("proxypassword".toLowerCase());
        providerPropertyNames.add("proxyport".toLowerCase());
        providerPropertyNames.add("proxyserver".toLowerCase());
        providerPropertyNames.add("proxyssltype".toLowerCase());
        providerPropertyNames.add("proxyuser".toLowerCase());
        providerPropertyNames.add("pseudocolumns".toLowerCase());
        providerPropertyNames.add("readonly".toLowerCase());
        providerPropertyNames.add("rtk".toLowerCase());
        providerPropertyNames.add("sslservercert".toLowerCase());
        providerPropertyNames.add("tables".toLowerCase());
        providerPropertyNames.add("timeout".toLowerCase());
        providerPropertyNames.add("useconnectionpooling".toLowerCase());
        providerPropertyNames.add("userdefinedviews".toLowerCase());
        providerPropertyNames.add("verbosity".toLowerCase());
        providerPropertyNames.add("views".toLowerCase());
        // The driver list is kept in its own variable because it is walked a second time below, to
        // copy driver-level values into connectProps.
        ArrayList<String> driverPropertyNames = getDriverPropertyNames();
        for (String s : driverPropertyNames)
            providerPropertyNames.add(s);
        // attrUrl stays empty when the URL is a bare prefix with nothing after it. pds stays null
        // unless an alias prefix matched. configOnly is set only by the config form.
        String attrUrl = "";
        PropertyDefinitionSet pds = null;
        boolean configOnly = false;
        // The config form is tested first because it also begins with the four-part prefix. In the
        // other order it would be taken as a plain URL with config: left in the attribute string.
        // Example: jdbc:cdata:dropbox:config:Timeout=5 gives attrUrl Timeout=5 and configOnly
        // true.
        if (url.toLowerCase().startsWith("jdbc:cdata:dropbox:config:")) {
            // The prefix is matched on a lowercased copy but cut from the original url, so the
            // attribute text keeps its case.
            attrUrl = url.substring("jdbc:cdata:dropbox:config:".length());
            configOnly = true;
        } else if (url.toLowerCase().startsWith("jdbc:cdata:dropbox:") && url.length() > "jdbc:cdata:dropbox:".length()) {
            attrUrl = url.substring("jdbc:cdata:dropbox:".length());
        } else if (url.toLowerCase().startsWith("jdbc:dropbox:") && url.length() > "jdbc:dropbox:".length()) {
            attrUrl = url.substring("jdbc:dropbox:".length());
        } else {
            String checkUrl = url.toLowerCase();
            // Index 0 is skipped here as in acceptsURL. An alias match is the only path that sets
            // pds, and a non-null pds later marks the connection as alias-specific.
            for (int i = 1; i < productAliases.length; i++) {
                String shortPrefix = productAliases[i] + ":" + "jdbc:dropbox:";
                String longPrefix = productAliases[i] + ":" + "jdbc:cdata:dropbox:";
                // For an alias x, x:jdbc:dropbox:Timeout=5 matches shortPrefix, leaving attrUrl
                // Timeout=5 and pds set to x's definitions. The break stops at the first alias
                // that matches.
                if (checkUrl.startsWith(shortPrefix)) {
                    attrUrl = url.substring(shortPrefix.length());
                    pds = ProductRegistry.getDefinitions(productAliases[i]);
                    break;
                } else if (checkUrl.startsWith(longPrefix)) {
                    attrUrl = url.substring(longPrefix.length());
                    pds = ProductRegistry.getDefinitions(productAliases[i]);
                    break;
                }
            }
        }
        // A novalidation: marker right after the prefix turns off name checking for both
        // Properties keys and URL keys. The match is case-sensitive because attrUrl keeps the
        // URL's case. Example: jdbc:dropbox:novalidation:Foo=1 leaves Foo=1 and skips the check.
        boolean validatePropNames = true;
        if (attrUrl.startsWith("novalidation:")) {
            validatePropNames = false;
            attrUrl = attrUrl.substring("novalidation:".length());
        }
        // publicProps holds the normalized caller values and is later passed to the initializer.
        // connectProps is the table the settings are built from. allAppProps gathers every
        // normalized key from both the Properties and the URL.
        Properties publicProps = new Properties();
        Hashtable connectProps = new Hashtable();
        Hashtable allAppProps = new Hashtable();
        // When the registry already returns an entry for this attribute string, this whole block
        // is skipped. In that case info is not read, publicProps stays empty, and connectProps
        // gets only what the URL itself supplies.
        if (ConnectionRegistry.getInstance().lookup(attrUrl) == null) {
            for (Iterator<?> it = info.keySet().iterator(); it.hasNext(); ) {
                // Keys are cast to String, so info is expected to hold only String keys.
                String key = (String) it.next();
                // Spaces are removed and the name is lowercased. Then, unless the name begins with
                // _persist_, underscores are removed as well and the result is validated. Example:
                // OAuth Client_Id becomes oauthclientid, while _Persist_X becomes _persist_x,
                // keeps its underscores and is not checked.
                String name = key.replace(" ", "").toLowerCase();
                if (!name.startsWith("_persist_")) {
                    name = name.replace("_", "");
                    if (validatePropNames)
                        checkPropertyName(providerPropertyNames, name.toLowerCase());
                }
                // Two keys that normalize to the same name, such as Time Out and TIMEOUT, share
                // one slot, and the one visited last wins. Properties iteration order is
                // unspecified, so which key wins is not fixed.
                publicProps.put(name, info.get(key));
                allAppProps.put(name, info.get(key));
                // Only an alias URL copies every caller entry straight into connectProps. The
                // other path copies just the defined names and the driver-level names below.
                if (pds != null)
                    putPropertyValue(connectProps, name, publicProps.get(name));
            }
            // Without an alias, the generic jdbc definitions are used and isSpecificJdbcDriver is
            // cleared, so only rows marked common are applied.
            boolean isSpecificJdbcDriver = true;
            if (pds == null) {
                pds = ProductRegistry.getDefinitions("jdbc");
                isSpecificJdbcDriver = false;
            }
            if (pds != null) {
                // Each definition row gives a name in field 0 and a default in field 3.
                // putConnectionProperty stores the caller's value under the lowercased name if
                // there is one, otherwise that default. Example: a row Timeout with default 60 and
                // no caller entry stores timeout=60.
                while (pds.next()) {
                    if (!isSpecificJdbcDriver & !pds.isCommon()) {
                        continue;
                    }
                    putConnectionProperty(connectProps, pds.getField(0), publicProps, pds.getField(0).toLowerCase(), pds.getField(3));
                }
            } else {
                // This is reached only when the generic jdbc definitions are missing, since an
                // alias match has already set pds. It is thrown outside the try below, so it
                // reaches the caller as is.
                throw new SQLException("No property definitions found for product: " + "jdbc");
            }
            // Driver-level names are given no default, so each one appears in connectProps only
            // when the caller supplied it.
            for (String s : driverPropertyNames)
                putConnectionProperty(connectProps, s, publicProps, s.toLowerCase(), null);
        }
        // Any Exception raised from here on is converted by DriverUtil.toSQLException, so callers
        // receive it as an SQLException.
        try {
            // The attribute string is prepared first and then parsed into name/value pairs. The
            // prepared string, not attrUrl, is what the registry receives below.
            String connectionString = DriverUtil.prepareConnectionString(attrUrl);
            Hashtable<String, ?> foundProps = ConfigParser.parse(connectionString);
            for (Enumeration<String> e = foundProps.keys(); e.hasMoreElements(); ) {
                String key = e.nextElement();
                // Values are cast to String and trimmed, so Timeout= 60 stores 60. URL keys are
                // normalized and validated in the same way as Properties keys.
                String value = ((String) foundProps.get(key)).trim();
                key = key.replace(" ", "").toLowerCase();
                if (!key.startsWith("_persist_")) {
                    key = key.replace("_", "");
                    if (validatePropNames) {
                        checkPropertyName(providerPropertyNames, key.toLowerCase());
                    }
                }
                // URL entries are written after the caller's Properties and the definition
                // defaults, so a URL value replaces them. Example: info Timeout=30 with URL
                // Timeout=60 leaves timeout=60. URL values are not added to publicProps, so the
                // initializer sees only the caller's values.
                connectProps.put(key, value);
                allAppProps.put(key, value);
            }
            // The shared runtimeKey fills rtk only when it is still missing or empty after both
            // sources have been applied. A non-empty rtk from the Properties or the URL is kept.
            if (runtimeKey != null) {
                if (connectProps.get("rtk") == null || connectProps.get("rtk").toString().isEmpty()) {
                    connectProps.put("rtk", runtimeKey);
                }
            }
            // The config form forces driverconfigonly=true, replacing any value given for that
            // name.
            if (configOnly) {
                connectProps.put("DriverConfigOnly".toLowerCase(), "true");
            }
            // The label JDBC Driver, the prepared connection string and both tables go to the
            // registry, and the result is cast to ConnectionSettings. Any other type would throw
            // ClassCastException, which the catch below converts.
            ConnectionSettings connectionSettings = (ConnectionSettings) ConnectionRegistry.getInstance().createSettings("JDBC Driver", connectionString, connectProps, allAppProps);
            // The connection is created first. Its initializer is then fetched and given this
            // driver and the caller's values. After that, the full original URL, prefix included,
            // is recorded on it.
            DropboxConnection connection = new DropboxConnection(connectionSettings);
            ConnectionInitializer initializer = (ConnectionInitializer) DriverUtil.getInitializer(connection);
            initializer.initialize(this, publicProps);
            initializer.setUrl(url);
            return connection;
        } catch (Exception ex) {
            throw DriverUtil.toSQLException(ex);
        }
    }

    @Override
    public int getMajorVersion() {
        // Together with getMinorVersion, this reports version 26.0.
        return 26;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) throws SQLException {
        // A null Properties is replaced so the getProperty fallbacks below still apply. Lookups
        // use lowercase keys only, so a caller entry written as IncludeTeamResources is not found
        // and the fallback is reported instead.
        if (properties == null) {
            properties = new Properties();
        }
        String attrUrl = "";
        // Prefix detection mirrors connect but has no config or novalidation handling. A config
        // URL matches the four-part branch here, so config: stays at the start of attrUrl.
        if (url.toLowerCase().startsWith("jdbc:cdata:dropbox:") && url.length() > "jdbc:cdata:dropbox:".length()) {
            attrUrl = url.substring("jdbc:cdata:dropbox:".length());
        } else if (url.toLowerCase().startsWith("jdbc:dropbox:") && url.length() > "jdbc:dropbox:".length()) {
            attrUrl = url.substring("jdbc:dropbox:".length());
        } else {
            String checkUrl = url.toLowerCase();
            // An alias URL returns at once with that alias's definitions, ignoring both the URL
            // attributes and the caller's Properties.
            for (int i = 1; i < productAliases.length; i++) {
                if (checkUrl.startsWith(productAliases[i] + ":" + "jdbc:dropbox:") || checkUrl.startsWith(productAliases[i] + ":" + "jdbc:cdata:dropbox:")) {
                    return buildPropertyInfo(ProductRegistry.getDefinitions(productAliases[i]));
                }
            }
        }
        Hashtable<String, ?> connectProps = new Hashtable();
        // Unlike the lowercased tests above, these startsWith checks use the URL as written. Only
        // a lowercase prefix gets its attributes parsed; otherwise connectProps stays the empty
        // table.
        if (url != null && (url.startsWith("jdbc:dropbox:") || url.startsWith("jdbc:cdata:dropbox:"))) {
            try {
                String connectionString = DriverUtil.prepareConnectionString(attrUrl);
                connectProps = ConfigParser.parse(connectionString);
            } catch (Exception ex) {
                throw DriverUtil.toSQLException(ex);
            }
        }
        // Keys lose their spaces but are not lowercased here, while every lookup below uses an
        // all-lowercase name. Each entry starts with the trimmed URL value, required false, and no
        // description or choices. Entries whose names are not in the fixed list below are never
        // reported.
        Hashtable<String, ConnectionProperty> connectionProps = new Hashtable();
        Enumeration<String> cpe = connectProps.keys();
        while (cpe.hasMoreElements()) {
            String key = cpe.nextElement();
            String value = ((String) connectProps.get(key)).trim();
            connectionProps.put(key.replace(" ", ""), new ConnectionProperty(key, value, false, null, null));
        }
        // Each block from here on fills the shared locals for one property and adds exactly one
        // entry, so the reported order is the order of the blocks.
        List<ConnectionProperty> connectionPropertyList = new ArrayList<ConnectionProperty>();
        String description = "";
        String choices = "";
        String placeHolder = "";
        String[] possibleChoices = null;
        boolean required = false;
        String defaultValue = "";
        // IncludeTeamResources is reported as required and has no choice list. With no URL entry,
        // its value is the caller's includeteamresources or False.
        String name = ("IncludeTeamResources");
        String value = properties.getProperty("IncludeTeamResources".toLowerCase(), "False").toString();
        description = ("Specifies whether the provider includes Dropbox team folders and files in query results.");
        choices = ("");
        // Splitting an empty choices string gives one empty element, and a length of 1 is treated
        // below as having no list. So choices become null here, while User,Admin,None would give
        // three.
        possibleChoices = choices.split(",");
        required = true;
        defaultValue = ("");
        String checkName = "IncludeTeamResources".toLowerCase();
        ConnectionProperty cp = null;
        // An entry parsed from the URL is reused, so its value wins over the caller's Properties
        // and the fallback. Only name, description, required and choices are overwritten on it.
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            // Without a URL entry, the value is the caller's entry under the lowercase key, or the
            // fallback passed to getProperty.
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        // Every local is reset before the next block so that a setting from one block does not
        // carry into the next. Later blocks that do not set required themselves rely on this
        // reset.
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // This is also reported as required. Its fallback value is True, the opposite of the
        // team-resources fallback above.
        name = ("IncludeSubDirectories");
        value = properties.getProperty("IncludeSubDirectories".toLowerCase(), "True").toString();
        description = ("Specifies whether the provider includes subdirectories when listing files and folders.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = true;
        defaultValue = ("");
        checkName = "IncludeSubDirectories".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The choices User, Admin and None are reported as a list because the split gives three
        // elements. The fallback is None, one of the three.
        name = ("ImpersonateUserMode");
        value = properties.getProperty("ImpersonateUserMode".toLowerCase(), "None").toString();
        description = ("Specifies the impersonation mode the provider uses when making API calls on behalf of a user or admin.");
        choices = ("User,Admin,None");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ImpersonateUserMode".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ImpersonateUserId is optional free text with an empty fallback and no list.
        name = ("ImpersonateUserId");
        value = properties.getProperty("ImpersonateUserId".toLowerCase(), "").toString();
        description = ("Specifies the Dropbox User ID to impersonate when acting on behalf of a team member or admin.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ImpersonateUserId".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OFF, REFRESH and GETANDREFRESH are offered as a list, and the fallback OFF is the first
        // of them.
        name = ("InitiateOAuth");
        value = properties.getProperty("InitiateOAuth".toLowerCase(), "OFF").toString();
        description = ("Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.");
        choices = ("OFF,REFRESH,GETANDREFRESH");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "InitiateOAuth".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OAuthClientId is optional, with an empty fallback and no choice list.
        name = ("OAuthClientId");
        value = properties.getProperty("OAuthClientId".toLowerCase(), "").toString();
        description = ("Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "OAuthClientId".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OAuthClientSecret follows the same value order as the others: URL first, then the
        // caller's lowercase key, then an empty string.
        name = ("OAuthClientSecret");
        value = properties.getProperty("OAuthClientSecret".toLowerCase(), "").toString();
        description = ("Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "OAuthClientSecret".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        // required is set to true before the name is assigned, and this block does not set it
        // again, so OAuthAccessToken is reported as required.
        required = true;
        defaultValue = "";
        name = ("OAuthAccessToken");
        value = properties.getProperty("OAuthAccessToken".toLowerCase(), "").toString();
        description = ("Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthAccessToken".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        name = ("OAuthSettingsLocation");
        // The fallback is a path starting with %APPDATA%, returned as written; this method expands
        // no environment variable. required is false here only because of the reset just above.
        value = properties.getProperty("OAuthSettingsLocation".toLowerCase(), "%APPDATA%\\CData\\Dropbox Data Provider\\OAuthSettings.txt").toString();
        description = ("Specifies the location of the settings file where OAuth values are saved.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthSettingsLocation".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // CallbackURL keeps required false from the reset above, since this block sets only name,
        // value, description and choices.
        name = ("CallbackURL");
        value = properties.getProperty("CallbackURL".toLowerCase(), "").toString();
        description = ("Identifies the URL users return to after authenticating to Dropbox via OAuth (Custom OAuth applications only).");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "CallbackURL".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Like the blocks around it, OAuthVerifier has an empty fallback and stays optional
        // through the reset.
        name = ("OAuthVerifier");
        value = properties.getProperty("OAuthVerifier".toLowerCase(), "").toString();
        description = ("Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthVerifier".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OAuthRefreshToken is optional with an empty fallback; a URL entry for it overrides the
        // caller's value.
        name = ("OAuthRefreshToken");
        value = properties.getProperty("OAuthRefreshToken".toLowerCase(), "").toString();
        description = ("Specifies the OAuth refresh token used to request a new access token after the original has expired.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthRefreshToken".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OAuthExpiresIn is reported as text; no number check is made here, so any string from the
        // URL or the Properties is passed through.
        name = ("OAuthExpiresIn");
        value = properties.getProperty("OAuthExpiresIn".toLowerCase(), "").toString();
        description = ("Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthExpiresIn".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // OAuthTokenTimestamp is, like the others, a plain string value with an empty fallback.
        name = ("OAuthTokenTimestamp");
        value = properties.getProperty("OAuthTokenTimestamp".toLowerCase(), "").toString();
        description = ("Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "OAuthTokenTimestamp".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // SSLServerCert is free text with an empty fallback and no choice list.
        name = ("SSLServerCert");
        value = properties.getProperty("SSLServerCert".toLowerCase(), "").toString();
        description = ("Specifies the certificate to be accepted from the server when connecting using TLS/SSL.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "SSLServerCert".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // FirewallType offers four choices, NONE, TUNNEL, SOCKS4 and SOCKS5, with NONE as the
        // fallback.
        name = ("FirewallType");
        value = properties.getProperty("FirewallType".toLowerCase(), "NONE").toString();
        description = ("Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.");
        choices = ("NONE,TUNNEL,SOCKS4,SOCKS5");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "FirewallType".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // FirewallServer is optional free text with an empty fallback.
        name = ("FirewallServer");
        value = properties.getProperty("FirewallServer".toLowerCase(), "").toString();
        description = ("Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "FirewallServer".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // FirewallPort falls back to the string 0; it stays a string and is not parsed here.
        name = ("FirewallPort");
        value = properties.getProperty("FirewallPort".toLowerCase(), "0").toString();
        description = ("Specifies the TCP port to be used for a proxy-based firewall.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "FirewallPort".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // FirewallUser is optional, with an empty fallback.
        name = ("FirewallUser");
        value = properties.getProperty("FirewallUser".toLowerCase(), "").toString();
        description = ("Identifies the user ID of the account authenticating to a proxy-based firewall.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "FirewallUser".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // FirewallPassword is reported with whatever value the URL or the Properties carry.
        name = ("FirewallPassword");
        value = properties.getProperty("FirewallPassword".toLowerCase(), "").toString();
        description = ("Specifies the password of the user account authenticating to a proxy-based firewall.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "FirewallPassword".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxyAutoDetect falls back to False. Its choices string is empty, so no True/False list
        // is reported and tools see plain text.
        name = ("ProxyAutoDetect");
        value = properties.getProperty("ProxyAutoDetect".toLowerCase(), "False").toString();
        description = ("Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyAutoDetect".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxyServer is optional free text with an empty fallback.
        name = ("ProxyServer");
        value = properties.getProperty("ProxyServer".toLowerCase(), "").toString();
        description = ("Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyServer".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxyPort falls back to the string 80.
        name = ("ProxyPort");
        value = properties.getProperty("ProxyPort".toLowerCase(), "80").toString();
        description = ("Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyPort".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Five schemes are offered, with BASIC as the fallback. The static initializer holds the
        // JDK setting that affects basic authentication through tunnels.
        name = ("ProxyAuthScheme");
        value = properties.getProperty("ProxyAuthScheme".toLowerCase(), "BASIC").toString();
        description = ("Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.");
        choices = ("BASIC,DIGEST,NONE,NEGOTIATE,NTLM");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyAuthScheme".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxyUser is optional, with an empty fallback.
        name = ("ProxyUser");
        value = properties.getProperty("ProxyUser".toLowerCase(), "").toString();
        description = ("Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyUser".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxyPassword is optional, with an empty fallback.
        name = ("ProxyPassword");
        value = properties.getProperty("ProxyPassword".toLowerCase(), "").toString();
        description = ("Specifies the password of the user specified in the ProxyUser connection property.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyPassword".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ProxySSLType offers AUTO, ALWAYS, NEVER and TUNNEL, with AUTO as the fallback.
        name = ("ProxySSLType");
        value = properties.getProperty("ProxySSLType".toLowerCase(), "AUTO").toString();
        description = ("Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.");
        choices = ("AUTO,ALWAYS,NEVER,TUNNEL");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxySSLType".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The value is a single string; the semicolon list it may hold is not split here, since
        // only the choices string is split, and on commas.
        name = ("ProxyExceptions");
        value = properties.getProperty("ProxyExceptions".toLowerCase(), "").toString();
        description = ("Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ProxyExceptions".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Logfile is optional, with an empty fallback.
        name = ("Logfile");
        value = properties.getProperty("Logfile".toLowerCase(), "").toString();
        description = ("Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Logfile".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Verbosity falls back to the string 1; no range check is done in this method.
        name = ("Verbosity");
        value = properties.getProperty("Verbosity".toLowerCase(), "1").toString();
        description = ("Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Verbosity".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // LogModules is a single string value with an empty fallback.
        name = ("LogModules");
        value = properties.getProperty("LogModules".toLowerCase(), "").toString();
        description = ("Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "LogModules".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // MaxLogFileSize falls back to the text 100MB, kept as written with its unit.
        name = ("MaxLogFileSize");
        value = properties.getProperty("MaxLogFileSize".toLowerCase(), "100MB").toString();
        description = ("Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "MaxLogFileSize".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // MaxLogFileCount falls back to the string -1, passed on as given.
        name = ("MaxLogFileCount");
        value = properties.getProperty("MaxLogFileCount".toLowerCase(), "-1").toString();
        description = ("Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "MaxLogFileCount".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The fallback is a directory path starting with %APPDATA%, returned unexpanded.
        name = ("Location");
        value = properties.getProperty("Location".toLowerCase(), "%APPDATA%\\CData\\Dropbox Data Provider\\Schema").toString();
        description = ("Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Location".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The comma list in this value is not split, since only the empty choices string is split,
        // so no choice list results.
        name = ("BrowsableSchemas");
        value = properties.getProperty("BrowsableSchemas".toLowerCase(), "").toString();
        description = ("Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "BrowsableSchemas".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Tables is a single string value, and its commas are kept as part of the text.
        name = ("Tables");
        value = properties.getProperty("Tables".toLowerCase(), "").toString();
        description = ("Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Tables".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Views, like Tables, is reported as one string with an empty fallback.
        name = ("Views");
        value = properties.getProperty("Views".toLowerCase(), "").toString();
        description = ("Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Views".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // AutoCache falls back to False and has no choice list.
        name = ("AutoCache");
        value = properties.getProperty("AutoCache".toLowerCase(), "False").toString();
        description = ("Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "AutoCache".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // CacheDriver is optional text with an empty fallback.
        name = ("CacheDriver");
        value = properties.getProperty("CacheDriver".toLowerCase(), "").toString();
        description = ("The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "CacheDriver".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // CacheConnection is optional text with an empty fallback.
        name = ("CacheConnection");
        value = properties.getProperty("CacheConnection".toLowerCase(), "").toString();
        description = ("Specifies the connection string for the specified cache database.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "CacheConnection".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The fallback is a directory starting with %APPDATA%, returned as written.
        name = ("CacheLocation");
        value = properties.getProperty("CacheLocation".toLowerCase(), "%APPDATA%\\CData\\Dropbox Data Provider").toString();
        description = ("Specifies the path to the cache when caching to a file.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "CacheLocation".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // CacheTolerance falls back to the string 600.
        name = ("CacheTolerance");
        value = properties.getProperty("CacheTolerance".toLowerCase(), "600").toString();
        description = ("Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "CacheTolerance".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Offline falls back to False.
        name = ("Offline");
        value = properties.getProperty("Offline".toLowerCase(), "False").toString();
        description = ("Gets the data from the specified cache database instead of live Dropbox data.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Offline".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // CacheMetadata falls back to False.
        name = ("CacheMetadata");
        value = properties.getProperty("CacheMetadata".toLowerCase(), "False").toString();
        description = ("Determines whether the provider caches table metadata to a file-based cache database.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "CacheMetadata".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // BatchSize falls back to the string 0.
        name = ("BatchSize");
        value = properties.getProperty("BatchSize".toLowerCase(), "0").toString();
        description = ("Specifies the maximum number of rows included in each batch submitted during batch operations.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "BatchSize".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ConnectionLifeTime falls back to the string 0.
        name = ("ConnectionLifeTime");
        value = properties.getProperty("ConnectionLifeTime".toLowerCase(), "0").toString();
        description = ("Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ConnectionLifeTime".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // ConnectOnOpen falls back to False.
        name = ("ConnectOnOpen");
        value = properties.getProperty("ConnectOnOpen".toLowerCase(), "False").toString();
        description = ("Specifies whether the provider establishes a connection to Dropbox immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "ConnectOnOpen".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // MaxRows falls back to the string -1, the same fallback as MaxLogFileCount.
        name = ("MaxRows");
        value = properties.getProperty("MaxRows".toLowerCase(), "-1").toString();
        description = ("Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "MaxRows".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Other is free text with an empty fallback.
        name = ("Other");
        value = properties.getProperty("Other".toLowerCase(), "").toString();
        description = ("Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Other".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // PoolIdleTimeout falls back to the string 60.
        name = ("PoolIdleTimeout");
        value = properties.getProperty("PoolIdleTimeout".toLowerCase(), "60").toString();
        description = ("Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "PoolIdleTimeout".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // PoolMaxSize falls back to the string 100.
        name = ("PoolMaxSize");
        value = properties.getProperty("PoolMaxSize".toLowerCase(), "100").toString();
        description = ("Specifies the maximum number of connections allowed in the connection pool.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "PoolMaxSize".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // PoolMinSize falls back to the string 1; nothing here compares it with PoolMaxSize.
        name = ("PoolMinSize");
        value = properties.getProperty("PoolMinSize".toLowerCase(), "1").toString();
        description = ("Specifies the minimum number of connections to be maintained in the connection pool at all times.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "PoolMinSize".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // PoolWaitTime falls back to the string 60.
        name = ("PoolWaitTime");
        value = properties.getProperty("PoolWaitTime".toLowerCase(), "60").toString();
        description = ("Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "PoolWaitTime".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // PseudoColumns is a single string with an empty fallback.
        name = ("PseudoColumns");
        value = properties.getProperty("PseudoColumns".toLowerCase(), "").toString();
        description = ("Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "PseudoColumns".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // The fallback here is lowercase false, unlike the capitalized False used elsewhere;
        // values are passed on exactly as written.
        name = ("Readonly");
        value = properties.getProperty("Readonly".toLowerCase(), "false").toString();
        description = ("Toggles read-only access to Dropbox from the provider.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Readonly".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Only the URL or the caller's rtk is reported here. The static runtimeKey is not
        // consulted in this method.
        name = ("RTK");
        value = properties.getProperty("RTK".toLowerCase(), "").toString();
        description = ("Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "RTK".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // Timeout falls back to the string 60.
        name = ("Timeout");
        value = properties.getProperty("Timeout".toLowerCase(), "60").toString();
        description = ("Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "Timeout".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // UseConnectionPooling falls back to False.
        name = ("UseConnectionPooling");
        value = properties.getProperty("UseConnectionPooling".toLowerCase(), "False").toString();
        description = ("Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.");
        choices = ("");
        possibleChoices = choices.split(",");
        required = false;
        defaultValue = ("");
        checkName = "UseConnectionPooling".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);
        description = "";
        choices = "";
        placeHolder = "";
        possibleChoices = null;
        required = false;
        defaultValue = "";
        // UserDefinedViews is the last block. It keeps required false from the reset above, since
        // it does not set that flag itself.
        name = ("UserDefinedViews");
        value = properties.getProperty("UserDefinedViews".toLowerCase(), "").toString();
        description = ("Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.");
        choices = ("");
        possibleChoices = choices.split(",");
        checkName = "UserDefinedViews".toLowerCase();
        cp = null;
        if (connectionProps.containsKey(checkName)) {
            cp = connectionProps.get(checkName);
            cp.description = description;
            cp.name = name;
            cp.required = required;
            cp.choices = possibleChoices.length == 1 ? null : possibleChoices;
        } else {
            cp = new ConnectionProperty(name, value, required, description, possibleChoices.length == 1 ? null : possibleChoices);
        }
        connectionPropertyList.add(cp);


        List<DriverPropertyInfo> propertyInfos = new ArrayList<DriverPropertyInfo>();
        ConnectionProperty connectionProperty = null;
        for (int i = 0; i < connectionPropertyList.size(); i++) {
            connectionProperty = connectionPropertyList.get(i);
            String reportedName = connectionProperty.name;
            // Names equal to user or password, ignoring case, get one trailing space appended
            // before being reported.
            if (reportedName.equalsIgnoreCase("user")) {
                reportedName = reportedName + " ";
            } else if (reportedName.equalsIgnoreCase("password")) {
                reportedName = reportedName + " ";
            }
            propertyInfos.add(createPropertyInfo(reportedName, connectionProperty.value, connectionProperty.required, connectionProperty.description, connectionProperty.choices));
        }

        // Passing a zero-length array lets toArray allocate one of the right size.
        return propertyInfos.toArray(new DriverPropertyInfo[0]);
    }


    /**
     * Builds one DriverPropertyInfo per definition row. Field 0 is read as the name, 3 as the
     * value, 6 as the required flag (true in any letter case), 5 as the description and 4 as the
     * choice text. The cursor is advanced with next() until it reports no more rows.
     */
    private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitionSet pds) {
        java.util.List<DriverPropertyInfo> properties = new ArrayList<DriverPropertyInfo>();
        while (pds.next()) {
            String possibleValuesStr = pds.getField(4);
            // Choices are split only when field 4 contains a comma: A,B gives two choices, while a
            // single value or empty text gives null. Field 6 must be non-null, since
            // equalsIgnoreCase is called on it.
            properties.add(createPropertyInfo(pds.getField(0), pds.getField(3), pds.getField(6).equalsIgnoreCase("true"), pds.getField(5), possibleValuesStr.indexOf(",") > -1 ? possibleValuesStr.split(",") : null));
        }
        return properties.toArray(new DriverPropertyInfo[properties.size()]);
    }


    // Copies a property from info into connectProps under infoKey, falling back to defaultValue.
    private static void putConnectionProperty(Hashtable connectProps, String key, java.util.Properties info, String infoKey, String defaultValue) {
        // Values are stored under infoKey, which both callers in connect pass lowercased, so
        // connectProps keys stay lowercase.
        Object value = info.get(infoKey);
        // CustomizedLog, matched ignoring case, is copied as the raw object and only when present.
        // It never goes through toString and never receives a default.
        if (StringUtils.equalsIgnoreCase("CustomizedLog", infoKey)) {
            if (info.containsKey(infoKey))
                connectProps.put(infoKey, value);
        } else if (value instanceof InputStream) {
            connectProps.put(infoKey, value);
        } else if (info.containsKey(infoKey)) {
            connectProps.put(infoKey, value.toString());
        } else if (defaultValue != null) {
            connectProps.put(infoKey, defaultValue);
        }
    }

    /**
     * This follows the same stream rule as above but has no default. The value must be non-null
     * because toString is called on it. connect passes a value just read from publicProps, and a
     * Hashtable holds no null values.
     */
    private static void putPropertyValue(Hashtable connectProps, String key, Object value) {
        if (value instanceof InputStream) {
            connectProps.put(key, value);
        } else {
            connectProps.put(key, value.toString());
        }
    }

    private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices) {
        // The value is set after construction; toString on a String returns the same text, and a
        // null value stays null.
        DriverPropertyInfo property = new DriverPropertyInfo(name, null);
        property.value = (value != null) ? value.toString() : null;
        property.required = required;
        property.description = description;
        property.choices = choices;
        return property;
    }

    @Override
    public boolean jdbcCompliant() {
        // Tells callers that ask that the driver does not claim JDBC compliance.
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // This always throws, so callers cannot get a java.util.logging parent logger from this
        // driver.
        throw new SQLFeatureNotSupportedException("Not supported yet.");
    }


    /**
     * A mutable holder for one reported property. As a non-static inner class, each instance is
     * tied to a DropboxDriver object. getPropertyInfo creates one per URL key and rewrites its
     * fields when the key matches a known property.
     */
    class ConnectionProperty {
        public String name;

        /**
         * Holds either the trimmed URL value or the caller/fallback value chosen in
         * getPropertyInfo.
         */
        public String value;

        /**
         * Starts false for entries parsed from the URL and is replaced when the entry matches a
         * known property.
         */
        public boolean required;

        /**
         * Null for URL entries until a matching block fills it in.
         */
        public String description;

        /**
         * Null when a property has no list of more than one choice.
         */
        public String[] choices;

        public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
            this.name = name;
            this.value = value;
            this.required = required;
            this.description = description;
            this.choices = choices;
        }
    }
}
