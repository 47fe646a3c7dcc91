// Stand-in for the device: the start command. It starts the local API stand-in server, then runs
// the app in Robolectric from its launcher activity (see Device) with the steps given on the
// command line, separated by ";".
package devicehost;

import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

public class Launcher {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(Paths.get("stubs/data"));
        System.out.println("stand-in server on " + server.baseUrl());
        System.setProperty(Device.STEPS, args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("the app stopped: " + failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
