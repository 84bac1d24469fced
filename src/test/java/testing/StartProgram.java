package testing;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The start command: the stand-in server, then the home screen under Robolectric. */
public final class StartProgram {

    private StartProgram() {
    }

    public static void main(String[] args) throws Exception {
        stubs.StandInServer.start();
        Result result = new JUnitCore().run(HomeScreenRun.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
