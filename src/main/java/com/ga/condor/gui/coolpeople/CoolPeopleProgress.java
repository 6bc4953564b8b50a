/*
 * Simulated three-phase job for the wizard's progress display. It prints every entry of the
 * inherited property map, then runs three timed loops that report each step to fetchProgress. The
 * first two phases each end with progressFinished, and the last ends with dispose.
 */
package com.ga.condor.gui.coolpeople;

import com.ga.condor.gui.wizardfw.progress.AbstractWizardProgress;

import java.util.Map;

public class CoolPeopleProgress extends AbstractWizardProgress
{

	
	public CoolPeopleProgress()
	{
	}

	@Override
	protected int getNumOverallTasks()
	{
		// Matches the three phases run in performExecution.
		return 3;
	}

	@Override
	protected void performExecution()
	{
		for (Map.Entry<String, String> e : propertyMap.entrySet())
		{
			System.out.println(e.getKey() + " - " + e.getValue());
		}
		
		
		for (int i = 0; i < 5; i++)
		{
			fetchProgress.setCurrentProgress("1: current progress: " + i, i, 5);
			try
			{
				// An interrupt is only printed and the loop goes on, so each phase runs all its
				// steps.
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		fetchProgress.progressFinished();
		for (int i = 0; i < 5; i++)
		{
			fetchProgress.setCurrentProgress("2: current progress: " + i, i, 5);
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		fetchProgress.progressFinished();
		for (int i = 0; i < 3; i++)
		{
			fetchProgress.setCurrentProgress("3: current progress: " + i, i, 5);
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		fetchProgress.dispose();
	}

}
