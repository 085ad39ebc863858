package com.cyterex;

/** Starts the web service stand-in (stubs/standin) once for the test JVM. */
final class StandIn {
    private static com.sun.net.httpserver.HttpsServer server;

    static synchronized void start() throws Exception {
        if (server == null) server = standin.StandInServer.start(443);
    }
}
