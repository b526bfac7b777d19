/*
 * Connects a WebSocket client that, once open, sends an optional formatted greeting and starts a
 * timer that sends empty messages every idleInterval. Incoming text has trailing null characters
 * dropped and goes to the onMessage callback, unless main.licensed() is false, which closes the
 * connection instead. Closing cancels and clears that timer.
 */
import java.net.URI;
import java.util.Timer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

class IdlingWebSocketClient extends WebSocketClient {
  /**
   * Set in onOpen and cancelled in onClose, so it is null before the first open and after each
   * close.
   */
  Timer idler;
  
  private final main.VF1 onMessage;
  private final String initialMessage;
  private final Object[] args;
  private final double idleInterval;
  
  IdlingWebSocketClient(URI uri, main.VF1 onMessage, String initialMessage, Object[] args, double idleInterval) {
    super(uri);
    this.onMessage = onMessage;
    this.initialMessage = initialMessage;
    this.args = args;
    this.idleInterval = idleInterval;
  }

  public void onMessage(String s) {
    // The license check runs on every incoming message, so the connection closes before the
    // callback sees any text.
    if(!main.licensed()) {
      close();
      return;
    }
    
    s = main.dropTrailingNullChars(s);
    main.pcallF(onMessage, s);
  }

  public void onOpen(ServerHandshake handshakedata) {
    if(main.webSocketOnMessage_withIdler_verbose) main.print("WebSocket connected.");
    if(main.nempty(initialMessage)) send(main.format(initialMessage, args));
    
    // periodically send an empty message to keep the connection alive
    idler = main.doEvery(idleInterval, new Runnable() {
      public void run() {
        try {
          if(main.webSocketOnMessage_withIdler_verbose) main.print("websocket idling");
          send("");
        } catch (Exception e) {
          throw main.rethrow(e);
        }
      }

      public String toString() {
        return "if (webSocketOnMessage_withIdler_verbose)\r\n"
          + "          print(\"websocket idling\"...";
      }
    });
  }

  public void onClose(int code, String reason, boolean remote) {
    main.cancelTimer(idler);
    idler = null;
  }

  public void onError(Exception e) {
    main.printStackTrace(e);
  }  
}
