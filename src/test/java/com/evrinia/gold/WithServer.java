package com.evrinia.gold;

import org.junit.Rule;
import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** A test with a fresh stand-in server for each of its tests, stopped (and the statics reset) after it. */
public abstract class WithServer {
    protected StubServer server;

    @Rule
    public final ExternalResource stubServer = new ExternalResource() {
        @Override
        protected void before() throws Throwable {
            server = TestSupport.startServer();
        }

        @Override
        protected void after() {
            TestSupport.stop(server);
        }
    };
}
