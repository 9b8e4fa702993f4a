/*
 * Checked exception that carries only a message saying why validation failed.
 */
package com.htc.lib1.common;

public class ValidationException extends Exception
{
	public ValidationException(String message)
	{
		super(message);
	}
}
