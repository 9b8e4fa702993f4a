package com.htc.printstudio;

/**
 * The attribute sets that the app's own views read from their layout attributes.
 */
public final class StyleableAttrs {

    /** {texture drawable} */
    public static final int[] ColorPaletteImageView = R.styleable.ColorPaletteImageView;

    /** {frame style, padding style, font style} */
    public static final int[] EditText = R.styleable.EditableTextView;
}
