/*
 * Stand-in written for this project for an outside library that no registry serves
 * (com.clarkware.profiler, a small timing profiler). It holds only the members the project's
 * callers use.
 */
package com.clarkware.profiler;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named wall-clock timers shared by the whole process. begin/end pairs add the time between them
 * to the name's total; print writes the totals. With memory on, the heap growth is summed too.
 */
public class Profiler {

	private static final Map<String, long[]> totals = new LinkedHashMap<String, long[]>(); // calls, nanos, bytes
	private static final ThreadLocal<Map<String, long[]>> open = new ThreadLocal<Map<String, long[]>>() {
		protected Map<String, long[]> initialValue() {
			return new LinkedHashMap<String, long[]>();
		}
	};
	private static volatile boolean memory;

	public static void enableMemory(boolean on) {
		memory = on;
	}

	public static void begin(String name) {
		open.get().put(name, new long[] { System.nanoTime(), memory ? usedMemory() : 0 });
	}

	/** Ends the section the same thread began under this name; an end without a begin is ignored. */
	public static void end(String name) {
		long[] start = open.get().remove(name);
		if (start == null) return;
		long nanos = System.nanoTime() - start[0];
		long bytes = memory ? usedMemory() - start[1] : 0;
		synchronized (totals) {
			long[] t = totals.get(name);
			if (t == null) totals.put(name, t = new long[3]);
			t[0]++;
			t[1] += nanos;
			t[2] += bytes;
		}
	}

	public static void print() {
		print(new PrintWriter(System.out, true));
	}

	public static void print(PrintWriter out) {
		synchronized (totals) {
			for (Map.Entry<String, long[]> e : totals.entrySet()) {
				long[] t = e.getValue();
				out.println(e.getKey() + ": " + t[0] + " call(s), " + (t[1] / 1000000) + " ms"
						+ (memory ? ", " + (t[2] / 1024) + " KB" : ""));
			}
		}
		out.flush();
	}

	private static long usedMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.totalMemory() - rt.freeMemory();
	}
}
