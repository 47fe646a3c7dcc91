package pl.quanenex.szczecin.phone;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * A phone's network for the tests, as the URL protocol "phone" (with java.protocol.handler.pkgs
 * set to pl.quanenex.szczecin): an http request that takes a while and, as Android's http client
 * does, fails when its thread is interrupted, which the JDK's own http ignores.
 */
public class Handler extends URLStreamHandler {

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new InterruptedIOException("thread interrupted");
        }
        return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
    }
}
