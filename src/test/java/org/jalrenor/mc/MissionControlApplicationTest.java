/*
 * End-to-end tests against one live instance. Once per JVM, the static block builds a temporary
 * home with node.properties, logback.xml and cluster.properties, creates a new PostgreSQL
 * database, starts the application through main and launches stubs/JpdStandIn.java. Most tests
 * reach the server over HTTP through call, which signs HS256 tokens with KEY, the join key also
 * written to node.properties. The server, database and files are shared, so later rows see the
 * JPDs and tags that earlier ones create.
 */
package org.jalrenor.mc;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.nimbusds.jose.*;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.*;

import java.net.*;
import java.net.http.*;
import java.nio.file.*;
import java.sql.DriverManager;
import java.util.Date;

import javax.sql.DataSource;

import org.jalrenor.mc.environment.*;
import org.jalrenor.mc.init.Initializer;
import org.jalrenor.storage.dbtype.DbTypeNotAllowedException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Starts the service through main with a home, database and port of its own. ' stands for ".
class MissionControlApplicationTest {
    /**
     * Its 32 characters give MACSigner the 256 bits HS256 requires. Uppercasing it for X changes
     * its letters, so that token's signature fails.
     */
    static final String KEY = "0123456789abcdef0123456789abcdef";
    /**
     * This is <temp>/var/etc/mc: mc.home is three levels up, and the log folder is at ../../log.
     */
    static final Path ETC;
    static final URI BASE;
    static final String JPD;

    static {
        try {
            ETC = Files.createDirectories(Files.createTempDirectory("mc").resolve("var/etc/mc"));
            // The nanoTime suffix gives each run a database of its own.
            String database = "mc_test_" + System.nanoTime();
            DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "").createStatement().execute("CREATE DATABASE " + database);
            int port = freePort();
            // mc.port takes the free port, which BASE below also uses.
            Files.writeString(ETC.resolve("node.properties"), "shared.node.id=node-1\nshared.database.username=postgres\nmc.port=" + port
                    + "\nshared.database.url=jdbc:postgresql://127.0.0.1:5432/" + database + "\nshared.security.joinKey=" + KEY
                    + "\nmc.logging.config.autoScanPeriod=1\n");
            // Written bare; startRunsThePreStartupSteps expects startup to rewrite it and leave a
            // .xml.backup file beside it.
            Files.writeString(ETC.resolve("logback.xml"), "<configuration/>");
            // Lands in <temp>/var/bootstrap/mc. region=north is read back by
            // startRunsThePreStartupSteps and by the v1/system/backup row.
            Files.writeString(Files.createDirectories(ETC.resolve("../../bootstrap/mc")).resolve("cluster.properties"), "region=north");
            // <temp>/var/etc/mc/../../.. normalizes to <temp>, and it is set before main so the
            // application sees this home.
            System.setProperty("mc.home", ETC.resolve("../../..").normalize().toString());
            MissionControlApplication.main(new String[0]);
            BASE = URI.create("http://localhost:" + port + "/mc/api/");
            JPD = "http://localhost:" + freePort();
            Process standIn = new ProcessBuilder("java", "stubs/JpdStandIn.java", JPD.substring(17)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
            // Blocks until the process prints its first line, so no row calls {jpd} before it
            // listens.
            standIn.inputReader().readLine();
        } catch (Exception e) {
            // A setup failure fails class initialization, so every test errors rather than running
            // half set up.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Binding port 0 lets the OS pick an unused port, and that number is returned after the socket
     * closes.
     */
    static int freePort() throws Exception {
        try (var socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The file <temp>/var/log/mc-service.log is read afresh on each call.
     */
    static String log() throws Exception {
        return Files.readString(ETC.resolve("../../log/mc-service.log"));
    }

    @Test
    void startRunsThePreStartupSteps() throws Exception {
        assertTrue(Files.readString(ETC.resolve("logback.xml")).contains("FixedWindowWithDateRollingPolicy"));
        assertTrue(Files.list(ETC).anyMatch(file -> file.toString().endsWith(".xml.backup")));
        assertEquals("north", EnvironmentProvider.getInstance().getClusterProperties().getProperties().get("region"));
        assertTrue(log().contains("service initialization started"));
    }

    @Test
    void startRefusesBadSettings() throws Exception {
        var nodeProperties = new NodeProperties(new JfmcFileSystemLayout(Files.createTempDirectory("empty")));
        var e = assertThrows(IllegalStateException.class, () -> new NodePropertiesChecker().check(nodeProperties));
        // All three missing required keys appear, in this order, in one message.
        assertTrue(e.getMessage().contains("[shared.node.id, shared.database.url, shared.security.joinKey]"));
        DataSource dataSource = mock(DataSource.class, RETURNS_DEEP_STUBS);
        when(dataSource.getConnection().getMetaData().getDatabaseProductName()).thenReturn("MySQL");
        // A database that reports MySQL is refused with a checked DbTypeNotAllowedException.
        assertThrows(DbTypeNotAllowedException.class, () -> new Initializer(() -> null, dataSource).run());
    }

    @Test
    void changedLogbackFileIsReloaded() throws Exception {
        Path logbackXml = ETC.resolve("logback.xml");
        // Relies on the file, as rewritten at startup, containing INFO; the bare original has
        // nothing to replace.
        Files.writeString(logbackXml, Files.readString(logbackXml).replace("INFO", "DEBUG"));
        Thread.sleep(3000);
        call("GET", "v1/system/ping", null, null, 200, "OK");
        assertTrue(log().contains("Logback configuration file has changed and is reloaded."));
        assertTrue(log().contains(" DEBUG "));
    }

    @Test
    void notifiedSaasModeRefusesRegistration() throws Exception {
        Path nodeProperties = ETC.resolve("node.properties");
        String original = Files.readString(nodeProperties);
        Files.writeString(nodeProperties, original + "mc.saas=true\n");
        // The server keeps what this notify read: the file is restored right after, yet the
        // registration below still gets 403.
        call("POST", "v1/system/config/notify", "U", null, 204, null);
        Files.writeString(nodeProperties, original);
        call("POST", "v1/jpds", "A", "{'name':'x','url':'x'}", 403, null);
        // A second notify after the restore puts back the settings that later rows expect.
        call("POST", "v1/system/config/notify", "U", null, 204, null);
    }

    // Rows run in order. Tokens: A admin, U user, X bad signature, E expired; {jpd}: the stand-in
    @ParameterizedTest(name = "{0} {1} {4}")
    @CsvSource(delimiter = '|', quoteCharacter = '`', textBlock = """
            GET|v1/system/ping|||200|OK
            GET|v1/system/readiness|||200|UP
            GET|v1/system/health_check/node|||200|UP
            GET|v1/system/liveness|||200|UP
            GET|v1/system/service|||200|jfmc@node-1
            GET|../webapp/index.html|||200|<html>
            GET|v1/jpds|||401|'status':401
            GET|v1/jpds|X||401|
            GET|v1/jpds|E||401|
            GET|internal/v1/system/debug|U||404|
            GET|internal/v1/system/debug|A||200|'heapUsedBytes'
            GET|internal/v1/cluster/events|A||200|'path':'internal/v1/system/debug'
            POST|v1/jpds|A|{'name':'one','url':'{jpd}'}|200|'id':'JPD-1'
            POST|v1/jpds|A|{'name':'two','url':'http://localhost:2'}|200|'id':'JPD-2'
            GET|v1/jpds|U||200|'name':'two'
            POST|ui/v1/tags/JPD-1|U|{'name':'prod'}|200|
            GET|ui/v1/jpds/JPD-1|U||200|'tags':['prod']
            GET|ui/v1/jpds/JPD-9|U||404|
            POST|ui/v1/tags/JPD-1|U|{'name':' '}|400|
            PUT|v1/tags/JPD-2|U|{'tags':['qa','eu']}|200|'tags':['eu','qa']
            PUT|v1/tags/JPD-2|U|{'tags':['qa','']}|400|
            GET|v1/tags|U||200|['eu','prod','qa']
            POST|internal/v1/jpds/propagate_keys|A|{'keys':{'signing':'secret'}}|204|
            POST|internal/v1/jpds/propagate_keys|A|{'keys':{}}|400|
            GET|ui/v1/service_trust|U||200|{'id':'JPD-1','name':'one','keys':['signing']}
            POST|ui/v1/projects|U|{'key':'p1','name':'One'}|200|
            POST|ui/v1/projects|U|{'key':'p2','name':'Two'}|200|
            GET|ui/v1/projects|U||200|{'key':'p1','name':'One'},{'key':'p2','name':'Two'}
            PUT|ui/v1/federation/JPD-1|A|['JPD-2']|204|
            GET|v1/federation/JPD-1|U||200|['http://localhost:2']
            PUT|{jpd}/api/replications||[{'repo':'libs'}]|200|
            GET|ui/v1/replications/JPD-1|U||200|[{'repo':'libs'}]
            GET|v1/federation/JPD-9|U||404|
            POST|internal/v1/cluster/events|A|{'node':'node-2'}|204|
            GET|internal/v1/cluster/events|A||200|'node':'node-2'
            POST|v1/system/support/bundle|U||200|mc-service.log
            GET|v1/system/backup|U||200|'clusterProperties':{'region':'north'}
            GET|v1/metrics|A||200|'jpds':2,'tags':3,'projects':2,'nodes':1
            GET|v1/metrics|U||403|'status':403
            """)
    void call(String method, String path, String token, String body, int status, String expected) throws Exception {
        // resolve keeps absolute URIs, so the {jpd}/api/replications row goes straight to the JPD
        // process, while ../webapp/index.html becomes /mc/webapp/index.html.
        var request = HttpRequest.newBuilder(BASE.resolve(path.replace("{jpd}", JPD))).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.replace("{jpd}", JPD).replace('\'', '"')));
        if (token != null) {
            // Every token but U carries scp admin. E expired 120 s ago, and the rest expire in 60
            // s.
            var claims = new JWTClaimsSet.Builder().subject("alice").claim("scp", token.equals("U") ? null : "admin")
                    .expirationTime(new Date(System.currentTimeMillis() + (token.equals("E") ? -120_000 : 60_000)));
            SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims.build());
            // X differs from a valid admin token only in its key, so its 401 comes from the
            // signature check.
            jwt.sign(new MACSigner(token.equals("X") ? KEY.toUpperCase() : KEY));
            request.header("Authorization", "Bearer " + jwt.serialize());
        }
        var response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(status, response.statusCode(), response.body());
        // expected gets the same quote swap as bodies, so 'status':401 matches "status":401.
        assertTrue(expected == null || response.body().contains(expected.replace('\'', '"')), response.body());
    }
}
