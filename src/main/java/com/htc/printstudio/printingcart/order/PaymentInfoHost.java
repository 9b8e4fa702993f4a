package com.htc.printstudio.printingcart.order;

/**
 * The host to communicate with PaymentFragment based on the subset of PaymentInfo information.
 */
public interface PaymentInfoHost {

	/**
	 * Gets credit card type.
	 * 
	 * @return The card type.
	 */
	String getCreditCardType();

	/**
	 * Gets displayed credit card type.
	 * 
	 * @return The card type to be displayed.
	 */
	String getDisplayedCreditCardType();

	/**
	 * Gets credit card owner name.
	 * 
	 * @return The name of the credit card.
	 */
	String getCreditCardOwnerName();

	/**
	 * Gets credit card expiration month.
	 * 
	 * @return The expiration month of the credit card.
	 */
	String getCreditCardExpirationMonth();

	/**
	 * Gets credit card expiration year.
	 * 
	 * @return The expiration year of credit card.
	 */
	String getCreditCardExpirationYear();

	/**
	 * Gets the security code.
	 * 
	 * @return The security code of the credit card.
	 */
	String getCreditCardSecurityCode();

	/**
	 * Sets credit card type.
	 * 
	 * @param type The credit card type.
	 */
	void setCreditCardType(String type);

	/**
	 * Set the credit card owner name.
	 * 
	 * @param ownerName Name of the credit card.
	 */
	void setCreditCardOwnerName(String ownerName);

	/**
	 * Set the credit card expiration month.
	 * 
	 * @param month The expiration month of the credit card.
	 */
	void setCreditCardExpirationMonth(String month);

	/**
	 * Set the credit card expiration year.
	 * 
	 * @param year The expiration year of the credit card.
	 */
	void setCreditCardExpirationYear(String year);

	/**
	 * Set the credit card security number.
	 * 
	 * @param securityCode The security code of the credit card.
	 */
	void setCreditCardSecurityCode(String securityCode);

	/**
	 * Sets the credit card number.
	 * 
	 * @param realNumber The credit card number.
	 */
	void setCreditCardNum(String realNumber);

	/**
	 * Applies payment information to the current order.
	 */
	void applyPaymentInfoToOrder();

	/**
	 * Gets the covered credit card number for the displayed purpose.
	 * 
	 * @return The covered credit card number.
	 */
	String getCoveredCreditCardNum();

	/**
	 * Gets real number of the credit card for the order purpose.
	 * 
	 * @return The credit card number of the order.
	 */
	String getRealCreditCardNum();
}
