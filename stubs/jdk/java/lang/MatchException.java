/*
 * Stand-in for Java 21's java.lang.MatchException, which Android has and the served Places SDK
 * (6.0.2) uses in its switches; the JVM that runs the tests and the start is Java 17. The build
 * compiles it into target/jdk-patch, and the test and start JVMs add it to java.base
 * (--patch-module). Same constructor as Java 21's.
 */
package java.lang;

public class MatchException extends RuntimeException {
    public MatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
