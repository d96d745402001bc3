package com.syvinor.kidsongslcv.server;

import android.app.Activity;

import com.syvinor.kidsongslcv.Host;

import org.junit.After;
import org.junit.Before;

import stubserver.StubServer;

/** Set-up shared by the tests of an online start: the server stand-in up, the app started to Home once. */
abstract class OnlineStart {
    StubServer server;
    Host host;
    Activity home;

    @Before
    public void startOnline() {
        server = StubServer.start();
        host = new Host();
        home = host.startToHome();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }
}
