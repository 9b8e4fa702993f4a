/*
 * Selection and data operations the list fragment gets from its host activity. Selections are list
 * positions, not entries, so they lose meaning once the list changes.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import com.htc.printstudio.datamodel.ShippingInfo;

import java.util.ArrayList;
import java.util.List;

public interface SelectionCallbacks {
	int getSelectedCount();
	boolean isSelected(int index);
	boolean selectItem(int position);
	boolean deselectItem(int positions);
	void clearSelection();
	void deleteShippingInfos(ArrayList<ShippingInfo> items);
	List<ShippingInfo> getShippingInfos();
	void setResultCode(int code);
}
