/*
 * Hosts the photo picker grid in the editing screen. onAttach finds the EditPageController
 * activity and the PhotoSelectionPanel fragment. createView then uses them to fill a
 * PhotoGridAdapter with the controller's images and current page. Adding photos goes from
 * PhotoItemClickListener to launchPicker, then back through onActivityResult with request code 1.
 * From there an ImageAppendTask on a worker thread appends the URIs and posts an
 * ImageAppendCallback to this fragment's handler to reload the grid. onDestroy releases the
 * adapter so its media observer is unregistered.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.htc.lib1.cc.widget.HtcGridView;
import com.htc.printstudio.R;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.ImageItem;
import com.htc.printstudio.util.PrintUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment 
            implements PhotoPickerCallbacks 
{
    private HtcGridView gridView = null;

    /**
     * Package-visible because the click listener and the append callback read it. It is null
     * before the view is created and after onDestroy.
     */
    PhotoGridAdapter adapter = null;
    /**
     * The activity, cast in onAttach; ImageAppendTask reads it on its worker thread as well as the
     * main thread.
     */
    EditPageController callbacks = null;
    /**
     * Found by the tag "EDITING_PHOTO_FRAGMENT"; null when no fragment has that tag, and each use
     * checks for it.
     */
    PhotoSelectionPanel panel = null;
 
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it.
     * ImageAppendTask uses it to return from its worker thread.
     */
    Handler handler = new Handler();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return createView();
    }

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);

        try 
        {
            // A fragment with that tag but of the wrong type fails the cast and is reported with
            // the activity message.
            panel = (PhotoSelectionPanel) activity.getFragmentManager().findFragmentByTag("EDITING_PHOTO_FRAGMENT");
            callbacks = (EditPageController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PrintingCartCallbacks");
        }
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        // Releasing unregisters the adapter's content observer; clearing the field makes later
        // refresh and setImages calls do nothing.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
    
    // create the sub-views
    private View createView() 
    {
        Activity activity = getActivity();
        // Without an activity nothing is built, and the current gridView field, possibly null, is
        // returned.
        if(activity!=null) 
        {
            // themed context for the picker grid
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity.getApplicationContext(), R.style.HtcDeviceDefault_CategoryThree);
            com.htc.lib1.cc.d.e.a(themeWrapper, 3);
            
            View v = LayoutInflater.from(themeWrapper).inflate(R.layout.common_editing_photo_picker, null);
            gridView = (HtcGridView) v;

            adapter = new PhotoGridAdapter(getActivity());
            
            Resources r = getResources();
            int gap = r.getDimensionPixelOffset(R.dimen.gridview_gap);
            gridView.setHorizontalSpacing(gap);
            gridView.setVerticalSpacing(gap);

            // Without a controller the adapter gets a null list and shows only the add cell.
            List<ImageItem> images = (callbacks!=null) ? callbacks.getImageCollection() : null;

            adapter.setImages(images);
            adapter.setSelectedPage(callbacks.getCurrentPage());
            gridView.setAdapter(adapter);
            gridView.setBackground(getResources().getDrawable(R.drawable.common_app_bkg));

            // A collapsed panel starts the grid at the mini height; an expanded one keeps the
            // inflated height.
            if (panel != null && !panel.isExpanded()) {
                Resources res = getResources();
                setPanelHeight(res.getDimensionPixelSize(R.dimen.editing_photo_selection_panel_mini_height));
            }

            gridView.setOnItemClickListener(new PhotoItemClickListener(this));
        }
        return gridView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one PhotoItemClickListener passes to launchPicker; other codes and
        // cancelled results are ignored.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                handlePickedImages(data);
            }
            break;
        }
    }

    final void launchPicker(int req) {
        Activity activity = getActivity();
        if (activity != null) {
            Analytics.recordEditAction("add_photos");
            
            // The gallery multi-picker is tried first. When nothing resolves it, PrintUtils opens
            // a picker for this fragment, which gets the result.
            Intent it = new Intent("com.htc.HTCAlbum.action.MULTIPLE_ITEMS_PICKER_FROM_COLLECTIONS");
            it.setType("image/*");
            if (PrintUtils.canResolveActivity(activity, it)) {
                startActivityForResult(it, req);
            } else {
                PrintUtils.openPhotoPicker(this, req);
            }
        } else {
            Log.e("PrintStudio", "Null activity when launch Photo picker");
        }
    }

    private void handlePickedImages(Intent data) {
        if (data != null) {
            ArrayList<Uri> uris = PrintUtils.getSharedUris(data);
            // The append runs on a new thread rather than the main thread; the grid is refreshed
            // later through the handler.
            if (uris != null) {
                new Thread(new ImageAppendTask(this, uris)).start();
            }
        }
    }
    
    @Override
    public void refresh() 
    {
        // Unlike refreshGrid, this also re-reads the current page, so marks follow a page change.
        if (adapter != null && callbacks != null) {
            adapter.setSelectedPage(callbacks.getCurrentPage());
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void refreshGrid() 
    {
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }
    
    @Override
    public void setPanelHeight(int height) {

        // Before the view exists this does nothing. Without layout params, new ones are made with
        // wrap-content width and the given height.
        if (gridView != null) {
            LayoutParams lp = gridView.getLayoutParams();
            if (lp != null) {
                lp.height = height;
                gridView.setLayoutParams(lp);
            } else {
                ViewParent parent = gridView.getParent();
                if (parent instanceof LinearLayout) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                    gridView.setLayoutParams(lp);
                } else {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
                    gridView.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void setImages(List<ImageItem> images) {
        // A null list is ignored, so this cannot clear the grid, and the grid is not redrawn here.
        if (callbacks != null && adapter != null && images != null) {
            adapter.setImages(images);
        }
    }

    @Override
    public void setImageSelection(String pageKey) {
        // Empty page keys are ignored. Only the stored page changes; the grid is not redrawn.
        if (adapter != null && callbacks != null && !TextUtils.isEmpty(pageKey)) {
            adapter.setSelectedPage(pageKey);
        }
    }
    
}
