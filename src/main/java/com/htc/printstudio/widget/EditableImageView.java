/*
 * Turns an ImageView into an image element of the editor. loadImage resets the offset and scale,
 * records the URI and hands an ImageRegionRequest to a ChangePhotoTask running on a pool shared by
 * all instances. onDraw adds a centered placeholder icon while no URI is set, a two-layer frame in
 * edit mode, and a warning icon when the callback reports that editing is not allowed, and it
 * repositions the corner hit area. A touch inside that area sends onEditCancel. Turning edit mode
 * on hides the soft keyboard and snapshots the current transform and image.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.htc.printstudio.R;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.editor.element.ImageElement;
import com.htc.printstudio.util.ImageUtils;
import com.htc.printstudio.util.UiUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class EditableImageView extends ImageView implements ImageElement {

    private ScaleGestureDetector scaleDetector;
    private float offsetX;
    private float offsetY;
    float scale = 1;
    private int handleMargin;
    private int densityPixels;

    int activePointerId = -1;
    private final boolean isLocked = false;

    private LayerDrawable frameDrawable;

    private Bitmap warningIcon;

    private boolean editMode = false;
    /**
     * The bottom-right region that cancels editing when touched; it is recomputed on each draw
     * from the current size. While it is null, there is no hit area and no warning icon.
     */
    Rect hitRect;

    /**
     * Static, so every instance shares at most four concurrent loads; the pool's queue has no
     * bound, so further loads wait in it.
     */
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);

    private Handler handler = new Handler();

    private Uri imageUri;
    EditorCallBack editorCallBack;

    /**
     * This snapshot is taken only when edit mode is switched on with a refresh.
     */
    private float savedScale;
    private float savedOffsetX;
    private float savedOffsetY;
    private Uri savedUri;
    private Drawable savedDrawable;

    public EditableImageView(Context context) {
        this(context, null);
    }

    public EditableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDensity(context);
        // This dimension is used as the inset of the warning icon and its hit area.
        handleMargin = context.getResources().getDimensionPixelSize(R.dimen.M6);

        warningIcon = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.icon_indicator_warning_l), true);
        // Load frame border drawables
        Drawable d1 = getResources().getDrawable(R.drawable.video_highlight_preset_frame_rest);
        Drawable d2 = getResources().getDrawable(R.drawable.video_highlight_preset_frame_pressed);
        // SRC_ATOP tints only the pressed frame's opaque pixels with the theme color, keeping its
        // shape.
        d2.setColorFilter(UiUtil.getThemeColor(context), PorterDuff.Mode.SRC_ATOP);
        Drawable[] layers = new Drawable[2];
        layers[0] = d1;
        layers[1] = d2;
        // LayerDrawable draws in array order, so the tinted pressed frame lies over the rest
        // frame.
        frameDrawable = new LayerDrawable(layers);
        setTag(R.id.ieditable_image_operator_key, this);
        setupScaleDetector(context);
    }

    private void setupScaleDetector(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));
    }

    private void initDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Converts 20 dp to pixels; for example, a densityDpi of 480 gives 20*480/160 = 60.
        densityPixels = 20 * metrics.densityDpi / 160;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, so the placeholder, frame and warning icon all appear on top
        // of it.
        super.onDraw(canvas);

        if (imageUri == null) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_btn_photo_light);
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // Centers the icon with integer division; for example, a 200-wide view and a
                // 48-wide icon give a left edge of 76.
                canvas.drawBitmap(bitmap, getWidth() / 2
                        - drawable.getIntrinsicWidth() / 2,
                        getHeight() / 2 - drawable.getIntrinsicHeight() / 2,
                        null);
            }
        }
        if (editMode) {
            if (frameDrawable != null) {
                frameDrawable.setBounds(0, 0, getWidth(), getHeight());
                frameDrawable.draw(canvas);
            }
        }
        if (hitRect != null) {
            // The icon is inset by handleMargin from the bottom-right corner and shown only while
            // a callback is present and reports that editing is not allowed.
            if (editorCallBack != null && !editorCallBack.canEdit()) {
                canvas.drawBitmap(warningIcon, getWidth() - handleMargin - warningIcon.getWidth(), getHeight() - handleMargin - warningIcon.getHeight(), null);
            }

            // The hit area reaches two margins plus the icon size in from the right and bottom
            // edges. For example, width 300, margin 12 and icon width 48 give left = 228. It is
            // set whether or not the icon is drawn.
            hitRect.left = getWidth() - handleMargin * 2 - warningIcon.getWidth();
            hitRect.top = getHeight() - handleMargin * 2 - warningIcon.getHeight();
            hitRect.right = getWidth();
            hitRect.bottom = getHeight();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchInside(event)) {

            if (editorCallBack != null) {
                // A touch in the corner area cancels editing through the callback.
                editorCallBack.onEditCancel();
            }
            // Returning false leaves the event unconsumed; every other touch is consumed in both
            // branches below.
            return false;
        } else if (!editMode) {
            return true;

        } else {
            return true;
        }
    }

    private void saveTransformState() {
        savedScale = scale;
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        savedDrawable = getDrawable();
        savedUri = imageUri;
    }

    @Override
    public void setEnableEditMode(boolean enabled) {
        setEditModeAndRefresh(enabled, true);

    }

    public void setEditModeAndRefresh(boolean enable, boolean isRefresh) {
        // The snapshot and the keyboard hide happen only when enabling with a refresh; disabling
        // restores nothing.
        if (enable && isRefresh) {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes any soft keyboard left open by a text element before this image takes over
            // editing.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            saveTransformState();
        }
        this.editMode = enable;
        if (isRefresh) {
            this.invalidate();
        }
    }

    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    @Override
    public EditableImageView getEditableElement() {
        return this;
    }

    @Override
    public void loadImage(Uri uri, final Rect cropArea) {
        if (uri == null) {
            return;
        }
        // The reset happens before the path check, so a URI with an empty or "null" path still
        // clears the transform and replaces imageUri but loads nothing.
        offsetX = 0;
        offsetY = 0;
        scale = 1;

        imageUri = uri;
        int requestWidth = getLayoutParams().width;
        int requestHeight = getLayoutParams().height;
        String path = uri.getPath();
        // Also rejects a path equal to the text that JSONObject.NULL prints as.
        if (TextUtils.isEmpty(path) || path.equalsIgnoreCase(JSONObject.NULL.toString())) {
            return;
        }
        ChangePhotoTask changePhotoTask = new ChangePhotoTask(this,
                requestWidth, requestHeight);
        ImageRegionRequest requestPack = new ImageRegionRequest(this, uri, cropArea);
        // The request is handed to the shared pool instead of being run on this thread.
        changePhotoTask.executeOnExecutor(threadPool, requestPack);

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getElementType() {
        return 1;
    }

    public boolean isTouchInside(MotionEvent event) {
        if (hitRect == null) {
            return false;
        }
        // Coordinates are truncated to int before the test.
        return hitRect.contains((int) event.getX(), (int) event.getY());

    }

    @Override
    public void setEditorCallBack(EditorCallBack editorCallBack) {
        this.editorCallBack = editorCallBack;

    }
}
