/*
 * Turns an EditText into a text element with a rectangular border: a theme-colored one while
 * editing, otherwise a frame paint chosen by a styled frame attribute. The constructor reads
 * styled attributes for the frame style, the padding style, the gravity and a typeface. It also
 * hides the cursor, sets the IME action to done and registers a text watcher. saveBlockText sends
 * the text to the controller split into the lines the layout shows, under this view's block id,
 * and clears the unsaved flag that the watcher sets again on changes.
 */
package com.htc.printstudio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.htc.printstudio.R;
import com.htc.printstudio.StyleableAttrs;
import com.htc.printstudio.editor.element.EditorCallBack;
import com.htc.printstudio.editor.element.TextElement;
import com.htc.printstudio.editpage.EditPageController;
import com.htc.printstudio.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class EditableTextView extends EditText implements TextElement {
    private boolean editMode = false;

    private Paint editingPaint;
    private Paint framePaint;
    /**
     * Read from attribute index 0; the value 1 selects a translucent white frame, and any other
     * value selects a list background color.
     */
    private int frameStyle;

    int strokeWidth = 0;

    /**
     * Starts true, so a view that has never been saved reports unsaved text.
     */
    boolean textUnsaved = true;

    /**
     * Twice the horizontal padding, set whichever padding style is used.
     */
    int widthPadding = 0;

    /**
     * The watcher is registered at the end of the constructor.
     */
    TextWatcher textWatcher = new TextChangeWatcher(this);
    /**
     * Field initializers run after the super constructor returns, so this reads the max lines set
     * from the XML attributes.
     */
    int initialMaxLines = getMaxLines();

    public EditableTextView(Context context) {
        this(context, null);
    }

    public EditableTextView(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle as the default style, so unset attributes fall back to
        // normal EditText styling.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Adds sentence capitalization to whatever input type the attributes already set.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setCursorVisible(false);

        strokeWidth = getResources().getDimensionPixelSize(R.dimen.input_editor_stroke_width);

        editingPaint = new Paint();
        editingPaint.setColor(UiUtil.getThemeColor(context));
        editingPaint.setStrokeWidth(strokeWidth);
        editingPaint.setStyle(Paint.Style.STROKE);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.EditText, defStyle, 0);
        frameStyle = a.getInt(0, 0);
        framePaint = new Paint();
        if (frameStyle == 1) {
            framePaint.setColor(Color.WHITE);
            // setColor also sets the alpha from the color, so the alpha of 40 out of 255 has to
            // come after it.
            framePaint.setAlpha(40);
        } else {
            framePaint.setColor(context.getResources().getColor(R.color.list_item_bg_center_color));
        }
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);

        // Attribute index 1; the value 1 keeps only the horizontal padding.
        int paddingStyle = a.getInt(1, 0);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.input_editor_padding);
        widthPadding = padding * 2;
        if (paddingStyle == 1) {
            setPadding(padding, 0, padding, 0);
        } else {
            setPadding(padding, padding, padding, padding);
        }

        // A transparent background leaves the rectangle drawn in onDraw as the only visible
        // border.
        setBackgroundColor(Color.TRANSPARENT);
        setTag(R.id.ieditable_text_operator_key, this);

        int[] textViewAttr = new int[]{
                android.R.attr.gravity//0
        };
        // A separate lookup because the styleable array does not include the platform gravity
        // attribute; when it is missing, the gravity is TOP.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, textViewAttr);
        int gravity = typedArray.getInt(0, Gravity.TOP);
        setGravity(gravity);

        // Called before a is recycled, because loadTypeface reads index 2 from it.
        setTypeface(loadTypeface(context, a));

        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(textWatcher);
        
        typedArray.recycle();
        a.recycle();
    }

    /**
     * Restores the same frame colors as the constructor, or hides the frame with transparent. It
     * does not invalidate, so the change appears on the next draw.
     */
    public void setDrawFrameColor(boolean hasFrame) {
        if (hasFrame) {
            if (frameStyle == 1) {
                framePaint.setColor(Color.WHITE);
                framePaint.setAlpha(40);
            } else {
                framePaint.setColor(getResources().getColor(R.color.list_item_bg_center_color));
            }
        } else {
            framePaint.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is drawn after super.onDraw, so it sits over the text.
        if (editMode) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), editingPaint);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }

    private Typeface loadTypeface(Context context, TypedArray a) {
        // The bold style maps to 3, the light style to 2 and anything else to 1 before the value
        // is passed to UiUtil.getTypeface.
        int id = a.getResourceId(2, 0);
        int style = 1;
        if (id == R.style.roboto_bold)
            style = 3;
        else if (id == R.style.roboto_light)
            style = 2;
        return UiUtil.getTypeface(context, style);
    }


    @Override
    public void setEnableEditMode(boolean enabled) {
        setEditModeAndRefresh(enabled, true);
    }

    public void setEditModeAndRefresh(boolean enable, boolean isRefresh) {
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
    public EditableTextView getEditableElement() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Text views keep no callback, so the argument is ignored.
     */
    @Override
    public void setEditorCallBack(EditorCallBack editorCallBack) {

    }

    public boolean isTextUnsaved() {
        return textUnsaved;
    }

    public void saveBlockText(String pageKey, EditPageController controller) {
        if (controller == null || TextUtils.isEmpty(pageKey)) {
            return;
        }
        // TextChangeWatcher sets textUnsaved again when the text changes.
        textUnsaved = false;
        // The text goes to the model as the lines it shows.
        List<CharSequence> lines = new ArrayList<CharSequence>();
        Layout layout = getLayout();
        if (layout == null) {
            // Before the first layout there are no measured lines, so the whole text is sent as a
            // single entry.
            lines.add(getText());
        } else {
            for (int i = 0; i < layout.getLineCount(); i++) {
                // Line ends include trailing spaces and newlines. For example, "Hello world"
                // wrapped after the space gives "Hello " and "world".
                lines.add(getText().subSequence(layout.getLineStart(i), layout.getLineEnd(i)));
            }
        }
        // The block id is derived from this view with the "InputBlock" prefix by UiUtil.
        controller.setBlockMessage(pageKey, UiUtil.getBlockId(this, "InputBlock"), lines);
    }

    @Override
    public int getElementType() {
        return 2;
    }
}
