/*
 * Helper routines used by IdlingWebSocketClient, plus a command-line entry point that starts one
 * client. Each helper is a thin wrapper over the JDK, so callers get short names for printing,
 * formatting and scheduling.
 */
import java.util.*;

public class main {
  interface VF1<A> { void get(A a); }

  static boolean webSocketOnMessage_withIdler_verbose;

  // Stand-in for the licence server, which can't be had here: it always refuses.
  static boolean licensed() { return false; }

  /**
   * The regex removes only a run of NULs at the very end, so "ab\0\0" becomes "ab" while "a\0b" is
   * unchanged.
   */
  static String dropTrailingNullChars(String s) { return s.replaceAll("\0+\\z", ""); }

  /**
   * Any Throwable from the callback is printed and swallowed, so the caller keeps running.
   */
  static void pcallF(VF1 f, Object a) { try { f.get(a); } catch (Throwable e) { printStackTrace(e); } }

  static void print(Object s) { System.out.println(s); }
  static void printStackTrace(Throwable e) { e.printStackTrace(); }
  static boolean nempty(String s) { return s != null && !s.isEmpty(); }
  static String format(String f, Object[] args) { return String.format(f, args); }

  static Timer doEvery(double seconds, Runnable r) {
    // A daemon timer, so a pending task does not keep the JVM alive.
    Timer t = new Timer(true);
    long ms = (long) (seconds * 1000);
    // The first run waits one full period, and 0.1 seconds gives 100 ms. Below 0.001 seconds ms is
    // 0, which Timer.schedule rejects with IllegalArgumentException.
    t.schedule(new TimerTask() { public void run() { r.run(); } }, ms, ms);
    return t;
  }

  static RuntimeException rethrow(Exception e) {
    // Returns rather than throws, so callers write "throw rethrow(e)".
    return e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
  }

  static void cancelTimer(Timer t) { if(t != null) t.cancel(); }

  public static void main(String[] a) throws Exception {
    webSocketOnMessage_withIdler_verbose = true;
    // Arguments are URI, interval in seconds, format string, then format arguments. At least three
    // are required, and with exactly three copyOfRange yields an empty array.
    new IdlingWebSocketClient(new java.net.URI(a[0]), main::print, a[2],
      Arrays.copyOfRange(a, 3, a.length), Double.parseDouble(a[1])).connect();
  }
}
