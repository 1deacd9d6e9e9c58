/*
 * Loads the bold, light and regular fonts from the app's assets once, in the constructor. The
 * file-name fields are read only there, so changing them afterwards has no effect on the
 * typefaces.
 */
package com.dortevel.bridgesmart.customfont;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFactory {

    public Typeface boldTypeface;
    public Typeface lightTypeface;
    public Typeface regularTypeface;
    public String boldFontFile = "PraxisCom-Bold.ttf";
    public String lightFontFile = "PraxisCom-Light.ttf";
    public String regularFontFile = "PraxisCom-Regular.ttf";

    public TypeFactory(Context context) {
        boldTypeface = Typeface.createFromAsset(context.getAssets(), boldFontFile);
    
        lightTypeface = Typeface.createFromAsset(context.getAssets(), lightFontFile);

        regularTypeface = Typeface.createFromAsset(context.getAssets(), regularFontFile);
    }
}
