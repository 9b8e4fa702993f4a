package com.htc.printstudio.printingcart.usedshippinginfo;

 /**
  * Delivers the two flags computed by SaveShippingInfoTask to the list fragment on the UI thread.
  * It is dropped once the activity is finishing.
  */
 class ResultNotifyTask implements Runnable {
	final UsedShippingInfoActivity activity;
    final ShippingInfoListFragment fragment;
    final boolean _default;
    final boolean selectedIsDefault;


    ResultNotifyTask(UsedShippingInfoActivity activity, ShippingInfoListFragment fragment, boolean _default, boolean selectedIsDefault) {
        this.activity = activity;
        this.fragment = fragment;
        this._default = _default;
        this.selectedIsDefault = selectedIsDefault;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
        	fragment.onSaveFinished(_default, selectedIsDefault);
        }
    }
}
