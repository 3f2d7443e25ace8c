/*
 * Stand-in for the maker's ise.library.MemoryMonitor (a separate library that is not
 * available), written from its callers in this project.
 */
package ise.library;

import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every given number of minutes, tells its observers how much heap memory is used.
 */
public class MemoryMonitor extends Observable {

    public MemoryMonitor(int minutes) {
        long period = minutes * 60000L;
        new Timer("MemoryMonitor", true).schedule(new TimerTask() {
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                long total = runtime.totalMemory();
                long used = total - runtime.freeMemory();
                setChanged();
                notifyObservers((used >> 20) + " MB used of " + (total >> 20) + " MB");
            }
        }, period, period);
    }
}
