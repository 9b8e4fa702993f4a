/*
 * Host activities implement this to learn that OrderHistoryDataFragment has finished loading
 * orders from the database.
 */
package com.htc.printstudio.mainpage;

public interface OrderHistoryCallbacks {
	void getOrderHistoryFromDBReady();
}
