/*
 * Text view that picks a bundled font from an integer style attribute read from the layout. Each
 * view creates its own TypeFactory on first use, so every instance loads the fonts from assets
 * again.
 */
package com.dortevel.bridgesmart.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortevel.bridgesmart.R;

public class CustomTextView extends AppCompatTextView {

    /**
     * Built without attributes, the view keeps the default typeface.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttributes(context, attrs);
    }

    public TypeFactory typeFactory;
    public int textStyle;

    public Typeface selectTypeface(int textStyle) {
        if (typeFactory == null)
            typeFactory = new TypeFactory(getContext());

        // 1 = bold, 2 = light, 3 = regular; anything else falls back to bold
        switch (textStyle) {
            case 1:
                return typeFactory.boldTypeface;
            case 2:
                return typeFactory.lightTypeface;
            case 3:
                return typeFactory.regularTypeface;
            default:
                return typeFactory.boldTypeface;
        }
    }

    /**
     * Recycling in finally releases the TypedArray even if reading fails.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        try {
            // Index 0 of the styleable; a missing value gives 0, which selectTypeface treats as
            // bold.
            textStyle = array.getInteger(0, 0);
        } finally {
            array.recycle();
        }

        // Skipped in the layout editor preview, where no asset font is loaded.
        if (!this.isInEditMode()) {
            Typeface typeface = selectTypeface(textStyle);
            setTypeface(typeface);
        }
    }

    public interface Constants {}
}
