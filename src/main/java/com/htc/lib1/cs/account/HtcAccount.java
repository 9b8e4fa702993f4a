package com.htc.lib1.cs.account;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** 
 * This class is identify to access an HTC account.
 * The account represent the top level of the sign-in exposed information including the account name and its type.
 */
public class HtcAccount implements Parcelable {
	/** 
	 * The name of the account.
	 */
    public final String name;
    
    /** 
	 * The account type. 
	 */
    public final String type;
    
	/**
	 * A {@link Creator} instance named "CREATOR" that implements the recreation of instances from a Parcel.
	 */
	public static final Parcelable.Creator<HtcAccount> CREATOR = new HtcAccountCreator();
	
	/**
	 * Constructs an instance from the specified HTC account.
	 * @param account A system account that is based on the HTC account.
	 * @throws IllegalArgumentException If {@code account} is invalid.
	 */
	public HtcAccount(Account account) {
		// Delegates so the same non-empty checks apply, and a null account fails with
		// NullPointerException before reaching them.
		this(account.name, account.type);
	}
	
	/** 
	 * Constructs an instance from the specified name and type.
	 * @param name The chosen name that represents the account to the user.
	 * @param type The account type.
	 * @throws IllegalArgumentException If {@code name} or {@code type} is invalid.
	 */
	public HtcAccount(String name, String type) {
		// TextUtils.isEmpty treats null and "" alike, so both are rejected for name and type.
		if (TextUtils.isEmpty(name)) {
			throw new IllegalArgumentException("the name must not be empty: " + name);
		}
		
		if (TextUtils.isEmpty(type)) {
			throw new IllegalArgumentException("the type must not be empty: " + type);
		}
		
		this.name = name;
		this.type = type;
	}

	/**
	 * Reads name then type, the same order writeToParcel writes them, and runs none of the
	 * non-empty checks of the other constructors.
	 */
	public HtcAccount(Parcel in) {
		name = in.readString();
		type = in.readString();
	}

	/**
	 * {@inheritDoc}
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 * @param flags Additional flags about how the object should be written.
	 */
	public void writeToParcel(Parcel out, int flags) {
		// The order must match HtcAccount(Parcel), which reads name first and type second.
		out.writeString(name);
		out.writeString(type);
	}
	
	/**
     * Determines whether some other object is "equal to" this one.
     *
     * <p>It compares the name and type of this object with the specified object. 
     * @param object The reference object with which to compare. 
     * @return {@code true} if this object is the same as the {@code object} argument; {@code false} otherwise. 
     * @see #hashCode()
     */
	@Override
	public boolean equals(Object object) {
		boolean result;
		if (object == this) {
			result = true;			
		} else if (!(object instanceof HtcAccount)) {
			result = false;
		} else {
			final HtcAccount cast = (HtcAccount)object;
			// Accounts are equal by value, so two instances built from the same name and type
			// match.
			result = name.equals(cast.name) 
					&& type.equals(cast.type);
		}
		
		return result;
	}
	
	/**
     * Returns a hash code for this object, computed from the name and type.
     */
	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal accounts always produce equal hash codes.
		int result = 17;
		result = result * 31 + name.hashCode();
		result = result * 31 + type.hashCode();
		return result;
	}

	/**
     * Returns a String representation of this object. 
     */
	@Override
	public String toString() {
		return "HtcAccount {name=" + name + ", type=" + type + "}";
	}
	
	/**
     * Returns a framework {@link Account} object represented by this object.
     */
	public Account toAccount() {
		return new Account(name, type);
	}
}
