package org.talberio.studio;

/**
 * The identity (name or id) of an actor: a String or a number, as the char id column of the
 * database holds it. Strings order as text and numbers by value; all numbers sort before all
 * strings, so a string and a number are never equal.
 */
public class IdentityObj implements Comparable<IdentityObj> {
	private final Object ob;

	public IdentityObj(Object ob) {
		this.ob = ob;
	}

	/**
	 * the identity of a name typed in, as the char id type (CommType's "String", "Integer" or
	 * "Float") wants it
	 * 
	 * @throws NumberFormatException if the name is no number of a number type
	 */
	public static IdentityObj parseObj(String name, String type) {
		if ("Integer".equals(type))
			return new IdentityObj(Integer.valueOf(name.trim()));
		if ("Float".equals(type))
			return new IdentityObj(Float.valueOf(name.trim()));
		return new IdentityObj(name);
	}

	public Object getOb() {
		return ob;
	}

	public boolean isString() {
		// Anything that is not a Number counts as a string, null included, and is compared and
		// hashed by its text.
		return !(ob instanceof Number);
	}

	/**
	 * the identity as an SQL value: a string in double quotes, a number as it is
	 */
	public String getWithQuotString() {
		// For example, name Ann gives "Ann" with the quotes, and 42 gives 42.
		return isString() ? "\"" + ob + "\"" : ob.toString();
	}

	@Override
	public String toString() {
		return String.valueOf(ob);
	}

	public int compareTo(IdentityObj that) {
		boolean s1 = isString(), s2 = that.isString();
		if (s1 && s2)
			return toString().compareTo(that.toString());
		if (!s1 && !s2)
			return Double.compare(((Number) ob).doubleValue(), ((Number) that.ob).doubleValue());
		// Every number sorts before every string.
		return s1 ? 1 : -1;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IdentityObj && compareTo((IdentityObj) o) == 0;
	}

	@Override
	public int hashCode() {
		// Numbers hash by their double value so that 3 and 3.0f, which are equal, also hash alike.
		return isString() ? toString().hashCode() : Double.hashCode(((Number) ob).doubleValue());
	}
}
