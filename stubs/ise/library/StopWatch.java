/*
 * Stand-in for the maker's ise.library.StopWatch (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library;

/**
 * Measures milliseconds from its creation or last reset.
 */
public class StopWatch {

    private long start = System.currentTimeMillis();
    private long end = -1;

    public void reset() {
        start = System.currentTimeMillis();
        end = -1;
    }

    public long elapsed() {
        return System.currentTimeMillis() - start;
    }

    public void stop() {
        end = System.currentTimeMillis();
    }

    /**
     * Milliseconds from start to stop, or to now when not stopped.
     */
    public long total() {
        return (end < 0 ? System.currentTimeMillis() : end) - start;
    }

    public String format(long ms) {
        return String.format("%d.%03d s", ms / 1000, ms % 1000);
    }
}
