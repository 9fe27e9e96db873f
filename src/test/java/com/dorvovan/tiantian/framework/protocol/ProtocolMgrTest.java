/*
 * Exercises ProtocolMgr end to end against a local HttpServer context that records each request
 * and answers according to the request path. Each test builds a Req whose parameters cover
 * encoding and null omission, sends it through one of the manager's synchronous calls, and then
 * checks the recorded method, path, query, headers and body, or the exception thrown. The handler
 * writes its captures before replying, so the test reads them only after the call returns. Setup
 * turns DEV_MODE on and registers the context; teardown removes the context and turns DEV_MODE
 * off.
 */
package com.dorvovan.tiantian.framework.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.dorvovan.tiantian.AppTestSupport;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.exception.BaseNetworkErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseParseErrorException;
import com.dorvovan.tiantian.framework.protocol.exception.BaseServerErrorException;
import com.dorvovan.tiantian.framework.protocols.GetAppVersionRes;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * ProtocolMgr against a server of the test's own on the development address (DEV_MODE, the hosts
 * file maps dev-api.service.example to 127.0.0.1; the test adds its own context to the server stand-in's
 * development listener, on port 41010, while it runs).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolMgrTest {

    private static HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread; volatile makes the last
     * request's values visible once the synchronous call has returned, and each request overwrites
     * them.
     */
    private static volatile String method, path, query, body;
    private static volatile Headers headers;

    @Before
    public void startServer() throws Exception {
        // started inside the test's environment, as every test starts it (Robolectric's security provider is in place)
        Constants.DEV_MODE = true;
        // DEV_MODE is set first so that requests go to the development address this server listens
        // on.
        server = AppTestSupport.start().dev;
        server.createContext("/v2/", x -> {
            method = x.getRequestMethod();
            path = x.getRequestURI().getPath();
            query = x.getRequestURI().getRawQuery();
            headers = x.getRequestHeaders();
            // ISO-8859-1 maps each byte to one char, so raw file bytes in a multipart body survive
            // and form bodies stay percent-encoded for decoded() to undo.
            body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // Default answer for all other paths: HTTP 200 with isSuccess false and an errorCode,
            // which must come back as a result rather than an exception; data.maxVersion fills
            // GetAppVersionRes.
            String answer = "{\"code\":200,\"isSuccess\":false,\"message\":\"密码错误\",\"errorCode\":13035,\"data\":{\"maxVersion\":\"2.1\"}}";
            switch (path) {
                case "/v2/drop":
                    // Closing before sending any response headers leaves the client with no
                    // answer, which must surface as BaseNetworkErrorException.
                    x.close();
                    return;
                case "/v2/server-error":
                    // Length -1 sends the 500 status with no body.
                    x.sendResponseHeaders(500, -1);
                    x.close();
                    return;
                case "/v2/not-json":
                    answer = "<html>错误</html>";
                    break;
                case "/v2/empty":
                    answer = "";
                    break;
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // For HttpExchange a length of 0 would mean chunked output; -1 means no body, so the
            // empty case gives the client nothing to parse.
            x.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stopServer() {
        // createContext throws if the path is already registered, so the context must be removed
        // before the next test's setup adds it again.
        server.removeContext("/v2/");
        Constants.DEV_MODE = false;
    }

    private static class Req extends BaseProtocolReq {
        private final String apiPath;

        Req(String apiPath) {
            super(RuntimeEnvironment.getApplication());
            this.apiPath = apiPath;
            // page is a plain value; uName checks that a space, non-ASCII text and & survive
            // encoding; the null rDate must be left out entirely.
            getListParam().put("page", "1");
            getListParam().put("uName", "张 三&");
            getListParam().put("rDate", null);
        }

        @Override
        protected String getApiPath() {
            return apiPath;
        }

        @Override
        public Class<?> getResponseType() {
            return GetAppVersionRes.class;
        }
    }

    /**
     * Undoes both + and %XX encoding as UTF-8, so a check matches the original value whichever
     * form the client used.
     */
    private static String decoded(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    @Test
    public void sendsParametersAndSessionHeadersAndParsesTheAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The session values are stored in the MyProfile preferences before the call; the checks
        // below expect each of them back as a request header.
        PreferenceMgr pref = PreferenceMgr.getInstance(context, PreferenceMgr.PrefName.MyProfile);
        pref.setString("accessToken", "tok-1");
        pref.setString("uIdx", "7");
        pref.setString("diIdx", "3");
        pref.setString("amCode", "A1");
        ProtocolMgr mgr = ProtocolMgr.getInstance(context);

        // GET keeps the query the path already has and adds the non-null parameters
        GetAppVersionRes res = (GetAppVersionRes) mgr.requestSyncGet(new Req("reservation/painting/12?rpSeq=3"));
        assertEquals("GET", method);
        // The path the server sees excludes the query that the API path carried.
        assertEquals("/v2/reservation/painting/12", path);
        assertTrue(query, decoded(query).contains("rpSeq=3") && decoded(query).contains("page=1") && decoded(query).contains("uName=张 三&"));
        // Checked on the raw query: the null parameter's name must not appear in any form.
        assertFalse(query, query.contains("rDate"));
        assertEquals("", body);
        assertEquals("tok-1", headers.getFirst("Authorization"));
        assertEquals("7", headers.getFirst("uIdx"));
        assertEquals("3", headers.getFirst("diIdx"));
        assertEquals("A1", headers.getFirst("amCode"));
        assertEquals("teacher", headers.getFirst("Application"));
        assertEquals("YOUR_SERVICE_KEY", headers.getFirst("Service-key"));
        assertNotNull(headers.getFirst("Language"));
        assertTrue(headers.getFirst("User-Agent"), headers.getFirst("User-Agent").startsWith("teacher/"));
        // an application failure is returned, not thrown
        assertEquals(200, res.getCode());
        assertFalse(res.isSuccess());
        assertEquals("密码错误", res.getMessage());
        assertEquals(13035, res.getErrorCode());
        assertEquals("2.1", res.getData().getMaxVersion());

        mgr.requestSyncDelete(new Req("schedule/5"));
        assertEquals("DELETE", method);
        assertTrue(query, query.contains("page=1"));

        // POST and PUT: a form body, nothing in the query
        for (String m : new String[]{"POST", "PUT"}) {
            if (m.equals("POST")) mgr.requestSyncPost(new Req("auth/login/phone"));
            else mgr.requestSyncPut(new Req("user/update"));
            assertEquals(m, method);
            // getRawQuery gives null when the URI has no query at all.
            assertEquals(null, query);
            assertTrue(headers.getFirst("Content-Type"), headers.getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
            assertTrue(body, decoded(body).contains("page=1") && decoded(body).contains("uName=张 三&"));
            assertFalse(body, body.contains("rDate"));
        }
    }

    @Test
    public void uploadPutFileSendsMultipart() throws Exception {
        File image = File.createTempFile("profile", ".jpg");
        Files.write(image.toPath(), "JPEGDATA".getBytes(StandardCharsets.ISO_8859_1));
        Req req = new Req("user/profileImage");
        // One file key and one file path are added; the part built from them must carry the key as
        // its name and the full path as its filename.
        req.getFileKeyListParam().add("profileImage");
        req.getFilePathListParam().add(image.getPath());

        ProtocolMgr.getInstance(RuntimeEnvironment.getApplication()).uploadPutFile(req);
        assertEquals("PUT", method);
        assertTrue(headers.getFirst("Content-Type"), headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"profileImage\"; filename=\"" + image.getPath() + "\""));
        assertTrue(body, body.contains("Content-Type: image/jpg") && body.contains("JPEGDATA"));
        // Ordinary parameters also travel as parts, and the null one is still left out.
        assertTrue(body, body.contains("name=\"page\"") && !body.contains("name=\"rDate\""));
    }

    @Test
    public void eachFailureBecomesItsException() throws Exception {
        ProtocolMgr mgr = ProtocolMgr.getInstance(RuntimeEnvironment.getApplication());
        try {
            // A 500 reply must raise BaseServerErrorException whose message names the status.
            mgr.requestSyncGet(new Req("server-error"));
            fail();
        } catch (BaseServerErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("500"));
        }
        // An HTML body and an empty body both fail JSON parsing and must raise
        // BaseParseErrorException.
        for (String p : new String[]{"not-json", "empty"}) {
            try {
                mgr.requestSyncPost(new Req(p));
                fail(p);
            } catch (BaseParseErrorException e) {
                // expected
            }
        }
        try {
            // The dropped connection must raise BaseNetworkErrorException carrying a message.
            mgr.requestSyncGet(new Req("drop"));
            fail();
        } catch (BaseNetworkErrorException e) {
            assertNotNull(e.getLocalizedMessage());
        }
    }
}
