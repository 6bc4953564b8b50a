package com.ga.condor.taxotool.extraction;

import com.ga.condor.taxotool.gui.CheckboxSelectionFrame;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link ContentExtractionThread}s, one thread per tagger of a {@link POSTaggerPool}, and
 * shows on the frame's progress bar how many of the submitted texts are done.
 */
public class ContentExtractionThreadPoolExecutor extends ThreadPoolExecutor {

	private final CheckboxSelectionFrame groupCreationGUI;

	public ContentExtractionThreadPoolExecutor(BlockingQueue<Runnable> workQueue, CheckboxSelectionFrame groupCreationGUI) {
		// Core and maximum size both equal the tagger count, so at most that many texts run at
		// once and the rest wait in the queue; the zero keep-alive has no effect.
		super(POSTaggerPool.NUMBER_OF_INITIAL_TAGGERS, POSTaggerPool.NUMBER_OF_INITIAL_TAGGERS, 0L, TimeUnit.MILLISECONDS,
				workQueue);
		this.groupCreationGUI = groupCreationGUI;
	}

	/**
	 * Runs on the worker thread after every task, also when it threw. Example: 3 of 10 done
	 * before, so 4/10 is shown for the task just finished.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// the finished task is counted as completed only after this method returns
		groupCreationGUI.setProgress((int) getCompletedTaskCount() + 1, (int) getTaskCount());
	}
}
