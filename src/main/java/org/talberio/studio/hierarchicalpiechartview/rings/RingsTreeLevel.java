package org.talberio.studio.hierarchicalpiechartview.rings;

/**
 * How many taxonomy levels below the root are drawn. The level of each value is its index in the
 * view's depth combo box and the maximum depth handed to the panel (ALL_LEVELS: no limit).
 */
public enum RingsTreeLevel
{
	/**
	 * The declaration order must match the combo box entries, since level equals index. 0 stands
	 * for no limit, not for zero levels.
	 */
	ALL_LEVELS(0, "All levels"), ONE(1, "1 level"), TWO(2, "2 levels"), THREE(3, "3 levels"), FOUR(4, "4 levels");

	private final int level;
	private final String label;

	private RingsTreeLevel(int level, String label)
	{
		this.level = level;
		this.label = label;
	}

	public int getLevel()
	{
		return level;
	}

	public String getLabel()
	{
		return label;
	}
}
