/*
 * Runs IdlingWebSocketClient against an in-process WebSocket server and checks what the server
 * receives, in order: first the formatted greeting, then an empty text message.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.net.*;
import java.util.concurrent.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;

public class IdlingWebSocketClientTest {
  @Test public void sendsIdlesAndClosesUnlicensed() throws Exception {
    BlockingQueue<String> got = new LinkedBlockingQueue<>();
    BlockingQueue<Boolean> closes = new LinkedBlockingQueue<>();
    CountDownLatch started = new CountDownLatch(1);
    WebSocketServer server = new WebSocketServer(new InetSocketAddress("localhost", 0)) {
      public void onOpen(WebSocket c, ClientHandshake h) {}
      public void onClose(WebSocket c, int code, String r, boolean remote) { closes.add(remote); }
      public void onMessage(WebSocket c, String m) { got.add(m); }
      public void onError(WebSocket c, Exception e) {}
      public void onStart() { started.countDown(); }
    };
    server.start();
    // Port 0 lets the OS pick a free port, and getPort is only read after onStart confirms the
    // bind.
    assertTrue(started.await(5, SECONDS));
    BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    // A 0.1 s interval keeps the wait for the empty message well inside the 5 s polls.
    IdlingWebSocketClient client = new IdlingWebSocketClient(new URI("ws://localhost:" + server.getPort()),
      received::add, "hello %s", new Object[] {"world"}, 0.1);
    assertTrue(client.connectBlocking(5, SECONDS));
    assertEquals("hello world", got.poll(5, SECONDS));
    // The second message must be an empty string.
    assertEquals("", got.poll(5, SECONDS));
    server.broadcast("hi");
    // The server's remote flag is true, meaning the client, not the server, closed after the
    // broadcast.
    assertEquals(true, closes.poll(5, SECONDS));
    client.closeBlocking();
    // No message reached the callback, and the client's idler has been cleared.
    assertTrue(received.isEmpty());
    assertNull(client.idler);
    server.stop();
  }
}
