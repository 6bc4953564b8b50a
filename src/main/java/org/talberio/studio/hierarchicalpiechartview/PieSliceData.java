package org.talberio.studio.hierarchicalpiechartview;

/**
 * The data behind one pie slice: its name, its share of the chart in percent and any object the
 * caller hangs on it (e.g. the taxonomy node the slice stands for).
 */
public class PieSliceData
{
	private final String name;

	private final double value;

	/**
	 * May stay null; nothing here reads it.
	 */
	private Object userData;

	public PieSliceData(String name, double value)
	{
		// Only the name is checked; keeping value within 0 to 100 is the caller's job.
		if (name == null) { throw new IllegalArgumentException("Name must not be null."); }
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @return the share of the chart in percent (0 to 100).
	 */
	public double getValue()
	{
		return value;
	}

	public Object getUserData()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}
}
