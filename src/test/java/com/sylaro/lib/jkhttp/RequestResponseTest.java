/*
 * Plain unit tests, without Robolectric, of the jkhttp Request and Response builders. They cover
 * header replacement against appending, the default method and the required URL, decoding the body
 * as UTF-8 text or as JSON, and which status codes count as success.
 */
package com.sylaro.lib.jkhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RequestResponseTest {

    @Test
    public void buildsARequest() {
        Parameter parameter = new Parameter().add("pkg_name", "com.game");
        // header() replaces earlier values for a name while addHeader() appends, so Accept keeps
        // only application/json and X-Tag holds a then b.
        Request request = new Request.Builder().url("http://api.example/x")
                .header("Accept", "text/plain").header("Accept", "application/json")
                .addHeader("X-Tag", "a").addHeader("X-Tag", "b")
                .parameter(parameter).build();
        // With no method chosen, the request defaults to GET.
        assertEquals("GET", request.getMethod());
        assertEquals(Collections.singletonList("application/json"), request.getHeader().getHeaders().get("Accept"));
        assertEquals(Arrays.asList("a", "b"), request.getHeader().getHeaders().get("X-Tag"));
        assertEquals("com.game", request.getParameter().getParams().get("pkg_name"));
        // Of get() and post(), the last call decides the method.
        assertEquals("POST", new Request.Builder().url("u").get().post().build().getMethod());
    }

    @Test(expected = IllegalStateException.class)
    public void requestNeedsAUrl() {
        new Request.Builder().post().build();
    }

    @Test
    public void readsAResponse() throws Exception {
        Response response = new Response.Builder().code(200)
                .responseStream("{\"名\":1}".getBytes(StandardCharsets.UTF_8)).build();
        assertTrue(response.isSuccessful());
        assertEquals("{\"名\":1}", response.asString());
        assertEquals(1, response.asJsonObject().getInt("名"));
        Response list = new Response.Builder().code(204).responseStream("[1,2]".getBytes()).build();
        assertEquals(2, list.asJsonArray().length());
        // An empty body must read as an empty array, not fail to parse.
        assertEquals(0, new Response.Builder().code(200).responseStream(new byte[0]).build().asJsonArray().length());
    }

    @Test
    public void onlyTwoHundredsSucceed() {
        // Success is exactly 200 to 299: 199 and 300 bound it from outside and 299 from inside,
        // and 304 fails too.
        for (int code : new int[]{-1, 199, 300, 304, 404, 500}) {
            assertFalse(String.valueOf(code), new Response.Builder().code(code).build().isSuccessful());
        }
        assertTrue(new Response.Builder().code(299).build().isSuccessful());
        // A response built without a body gives null from asString.
        assertSame(null, new Response.Builder().build().asString());
    }
}
