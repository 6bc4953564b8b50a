/*
 * Starts the Cool People wizard. It lists the page classes in display order (search resources,
 * query, blacklist, whitelist) and marks only the query page as mandatory. Both lists go to
 * WizardController along with a CoolPeopleProgress job. A configuration name conflict is caught
 * and printed.
 */
package com.ga.condor.gui.coolpeople.wizard;

import com.ga.condor.gui.coolpeople.CoolPeopleConfigConstants;
import com.ga.condor.gui.coolpeople.CoolPeopleProgress;
import com.ga.condor.gui.wizardfw.WizardController;
import com.ga.condor.gui.wizardfw.WizardPage;
import com.ga.condor.gui.wizardfw.exception.WizardConfigurationNameConflictException;

import java.util.LinkedList;
import java.util.List;

public class CoolPeopleWizardMain
{
	public static void main(String[] args)
	{
		List<Class<? extends WizardPage>> pagesToShow = new LinkedList<Class<? extends WizardPage>>();
		List<Class<? extends WizardPage>> mandatoryPages = new LinkedList<Class<? extends WizardPage>>();

		pagesToShow.add(SearchResources.class);
		// This is the wizard page class from this package, not the graph Query.
		pagesToShow.add(Query.class);
		pagesToShow.add(Blacklist.class);
		pagesToShow.add(Whitelist.class);

		mandatoryPages.add(Query.class);

		WizardController controller = new WizardController();
		try
		{
			controller.createWizardFrom(CoolPeopleConfigConstants.APP_NAME, pagesToShow, mandatoryPages, new CoolPeopleProgress());
		}
		catch (WizardConfigurationNameConflictException e)
		{
			e.printStackTrace();
		}
	}
}
