/*
 * Tests SocketClient's length-prefixed framing against a real loopback ServerSocket, plus one
 * request through SocketRequestTask. serve starts a one-shot thread that reads a 4-byte length and
 * that many body bytes, stores the body in received, and writes back raw bytes. The client is
 * pointed at that socket through the LanteRex_SOCKET_PORT metadata, which tearDown resets to the
 * shared server's port. parseErrorCode turns each reply into a code. The tests expect 1 for a
 * refused connect, 2 for a bad or short reply, and 3 for the well-formed long reply.
 */
package com.lanterex.net;

import static com.lanterex.LanteRexTestSupport.metaData;
import static com.lanterex.LanteRexTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanterex.api.request.RequestBuilder;
import com.lanterex.lib.model.ResponseOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import standin.LanteRexServer;
import standin.StandInServers;

/** SocketClient's framing and error codes, and SocketRequestTask's single-String execute. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    private Activity activity;
    private ServerSocket server;
    /**
     * Written on the server thread and read by the test after sendPlain returns; AtomicReference
     * makes that write visible across the threads.
     */
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void setUp() {
        StandInServers.ensureStarted();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        metaData().putString("LanteRex_SOCKET_PORT", String.valueOf(LanteRexServer.PORT));
        // server is still null if a test never called serve.
        if (server != null) server.close();
    }

    /** A plain one-shot server on the port (0: any) that reads one frame and answers with the given raw bytes. */
    private void serve(int port, byte[] answer) throws Exception {
        // Backlog 1, bound to 127.0.0.1. Port 0 lets the system choose a free port, which
        // getLocalPort then reports.
        server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        metaData().putString("LanteRex_SOCKET_PORT", String.valueOf(server.getLocalPort()));
        new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                // readInt consumes a 4-byte big-endian length; readFully then blocks until that
                // many body bytes have arrived.
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                received.set(new String(body, StandardCharsets.UTF_8));
                // The answer is written as given, so a test can send a length that does not match
                // the body.
                s.getOutputStream().write(answer);
            } catch (Exception ignored) {
            }
        }).start();
    }

    /**
     * Writes a 4-byte big-endian length followed by the UTF-8 body. The length is a separate
     * argument so it can lie: frame(100, "{\"cut") claims 100 bytes but holds 5.
     */
    private static byte[] frame(int length, String body) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(length);
        data.write(body.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    @Test
    public void framesRequestAndReadsALongUtf8Reply() throws Exception {
        // The reply grows past 20000 characters of text with a multi-byte UTF-8 character, so its
        // byte count exceeds its character count.
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 20000) longText.append("Giao dịch ");
        String reply = "{\"Desc\":\"" + longText + "\"}";
        // The frame length is the UTF-8 byte count, not reply.length(). A character-based length
        // would cut the body short.
        serve(0, frame(reply.getBytes(StandardCharsets.UTF_8).length, reply));
        String result = new SocketClient(activity).sendPlain("{\"Command\":\"Tên\"}");
        assertEquals("{\"Command\":\"Tên\"}", received.get());
        assertEquals(reply, result);
        // The long reply decodes intact and parses to code 3, not to the error codes 1 or 2.
        assertEquals(3, SocketClient.parseErrorCode(result));
    }

    @Test
    public void badOrShortReplyIsADataError() throws Exception {
        // A negative length of -5 makes the reply a data error, code 2.
        serve(0, frame(-5, ""));
        assertEquals(2, SocketClient.parseErrorCode(new SocketClient(activity).sendPlain("{}")));
        // Closed first because serve overwrites the server field with a new socket.
        server.close();
        // Claims 100 bytes, sends 5, and the server thread then closes the socket. This short read
        // is also code 2.
        serve(0, frame(100, "{\"cut"));
        assertEquals(2, SocketClient.parseErrorCode(new SocketClient(activity).sendPlain("{}")));
    }

    @Test
    public void refusedConnectLeavesTheClientFreeToConnectLater() throws Exception {
        // Serving and then closing yields a port that was free a moment ago and now has no
        // listener, so the connect is refused and gives code 1.
        serve(0, frame(2, "{}"));
        int port = server.getLocalPort();
        server.close();
        SocketClient client = new SocketClient(activity);
        assertEquals(1, SocketClient.parseErrorCode(client.sendPlain("{}")));
        // The same client instance succeeds once a server listens on that port again, so a refused
        // connect does not leave the client unusable.
        serve(port, frame(2, "{}"));
        assertEquals("{}", client.sendPlain("{\"again\":1}"));
    }

    @Test
    public void taskTakesASingleStringRequest() throws Exception {
        AtomicReference<ResponseOrder> reply = new AtomicReference<>();
        new SocketRequestTask<ResponseOrder>(activity, ResponseOrder.class, true, new ApiCallback<ResponseOrder>() {
            @Override
            public void onSuccess(ResponseOrder result) {
                reply.set(result);
            }

            @Override
            public void onError() {
                throw new AssertionError("transport error");
            }
        }).execute(RequestBuilder.buildInitOrder(3, "S" + System.nanoTime(), 9000, "single", "merchant01"));
        // onSuccess sets reply on the callback's thread; the test waits until it is non-null
        // before reading the ResponseOrder fields.
        waitFor(() -> reply.get() != null);
        assertEquals(0, reply.get().getResponseCode());
        assertEquals(9000, reply.get().getAmount());
        assertTrue(reply.get().getOrderCode().startsWith("S"));
    }
}
