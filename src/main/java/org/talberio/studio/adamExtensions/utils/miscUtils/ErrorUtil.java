package org.talberio.studio.adamExtensions.utils.miscUtils;

public class ErrorUtil
{
	/**
	 * This method checks for error, prints the error, then throws an IllegalArgumentException.
	 * 
	 * @param err True if there is an error, otherwise false.
	 * 
	 * @param msg The error message.
	 */
	public static void errorIf(boolean err, String msg)
	{
		//If checked attribute contains error
		if (err)
		{
			//Print the message and throw IllegalArgumentException
			System.err.println(msg);
			// The message goes only to standard error; the thrown exception itself carries no
			// message.
			throw new IllegalArgumentException();
		}
	}
}
