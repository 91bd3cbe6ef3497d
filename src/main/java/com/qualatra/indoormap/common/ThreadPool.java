/*
 * One shared fixed pool of processor-count-plus-one threads, built at class load, runs every
 * Runnable passed to execute.
 */
package com.qualatra.indoormap.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool 
{
	private static ExecutorService tp;
	
	static
	{
		int cpu = Runtime.getRuntime().availableProcessors();
		tp = Executors.newFixedThreadPool(cpu+1);
	}
	
	public static void execute(Runnable r)
	{
		tp.execute(r);
	}
	
	
}
