package com.renvaza;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends the test JVM when one test (with its @Before and @After) runs for more than three minutes: it prints the
 * waiting test, the stacks of the test thread and the event threads, and halts, so that the build goes on with
 * the next test class and reports this one as failed. Surefire's fork timeout only stops the shell that started
 * the JVM.
 */
public class HungTestWatchdog extends RunListener {

	/**
	 * A daemon thread, so the timer never keeps the JVM alive after the last test.
	 */
	private final Timer timer = new Timer("HungTestWatchdog", true);

	private TimerTask task;

	@Override
	public synchronized void testStarted(final Description test) {
		// One task per test; testFinished cancels it, and both are synchronized so they see the
		// same task.
		task = new TimerTask() {
			@Override
			public void run() {
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
					String name = e.getKey().getName();
					if (name.equals("main") || name.startsWith("AWT-EventQueue")) {
						System.err.println("\"" + name + "\"");
						for (StackTraceElement s : e.getValue()) System.err.println("\tat " + s);
					}
				}
				System.err.println("HUNG for 3 minutes, halted: " + test.getDisplayName());
				// halt skips shutdown hooks, which a hung test could block; exit status 3.
				Runtime.getRuntime().halt(3);
			}
		};
		// 180000 ms is the three minutes.
		timer.schedule(task, 180000);
	}

	@Override
	public synchronized void testFinished(Description test) {
		task.cancel();
	}
}
