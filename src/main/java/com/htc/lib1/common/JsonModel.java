/*
 * Base for Serializable models whose validation message, string form, equality and hash code all
 * come from the Gson JSON produced by JsonUtils.
 */
package com.htc.lib1.common;

public abstract class JsonModel implements java.io.Serializable 
{
	public abstract boolean isValid();

	public JsonModel validate() throws ValidationException
	{
		boolean valid = isValid();
		if (!valid)
		{
			throw new ValidationException("The object " + getClass().getSimpleName() + " " + toJson() + " is not valid.");
		}	
		return this;
	}

	public String toJson()
	{
		String json = JsonUtils.toJson(this);
		return json;
	}
	
	@Override
	public String toString() 
	{
		return toJson();
	}

	@Override
	public boolean equals(Object obj) 
	{
		boolean equals = false;
		
		if (obj instanceof JsonModel)
		{
			String json = toJson();
			JsonModel otherModel = (JsonModel) obj;
			// Equality compares JSON text only, so two different model classes with identical JSON
			// compare equal.
			equals = json.equals(otherModel.toJson());
		}
		
		return equals;
	}

	@Override
	public int hashCode()
	{
		return toJson().hashCode();
	}
}
