/*
 * Feeds preview events into PreviewTask. onAllReady publishes the given images and replaces
 * previewBitmaps with an empty array of the same length; onItemReady fills one slot and
 * republishes; onItemsReady hands over a whole array and ends the wait. onItemReady indexes the
 * array onAllReady created, so that call must come first.
 */
package com.htc.printstudio.editpage;

import com.htc.printstudio.bitmap.PreviewImage;

class PreviewTaskListener implements
com.htc.printstudio.bitmap.PreviewListener {

	final PreviewTask owner;
	PreviewTaskListener(PreviewTask owner) {
		this.owner = owner;
	}

	@Override
	public void onItemsReady(int pageIndex, PreviewImage[] items) {
		owner.previewBitmaps = items;
		owner.done = true;
	}

	@Override
	public void onItemReady(int pageIndex, PreviewImage image) {
		owner.previewBitmaps[pageIndex] = image;
		owner.postProgress(owner.previewBitmaps);
	}

	@Override
	public void onAllReady(PreviewImage[] items) {
		owner.previewBitmaps = new PreviewImage[items.length];
		owner.postProgress(items);
	}
};
