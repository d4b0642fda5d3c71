package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.garlevio.android.voicestorm.util.LongClickListener;
import com.garlevio.dsapi.v1.config.EndpointConfig;

import java.io.IOException;

/**
 * Makes the webview respect custom fonts located in the assets "fonts" directory.
 *
 * Font file names are checked for "regular", "italic", "oblique" and "bold"
 * to pick the body font, the font style and the font weight.
 */
public class FontWebView extends WebView {

    private static String cachedFontBlock;

    public FontWebView(Context context) {
        super(context);
        disableLongClick();
    }

    public void disableLongClick() {
        // The long-click listener is replaced only when the view is clickable and EndpointConfig
        // reports its override as enabled; otherwise long clicks keep their default handling.
        if (isClickable() && EndpointConfig.isOverrideEnabled()) {
            setOnLongClickListener(LongClickListener.getInstance());
            setLongClickable(false);
        }
    }

    public void loadHtmlWithFonts(String html) {
        super.loadDataWithBaseURL("file:///android_asset/", getFontStyleBlock() + html, "text/html", "utf-8", null);
    }

    @NonNull
    private String getFontStyleBlock() {
        // The cache is static, so the first instance to load HTML decides the style block for all
        // later instances in the process.
        if (cachedFontBlock != null) {
            return cachedFontBlock;
        }

        // The empty string is cached before the assets are listed. An empty fonts folder or an
        // IOException therefore leaves "" as the permanent result, no retry happens, and HTML
        // loads without the style block.
        cachedFontBlock = "";
        String styleBlock = "";
        String[] assetList;

        try {
            assetList = getResources().getAssets().list("fonts");
            if (assetList.length > 0) {
                styleBlock += "<style>" +
                        buildFontFaces(assetList) +
                        String.format("\nbody { font-family: %s;}\n", findRegularFont(assetList)) +
                        "</style>";

                cachedFontBlock = styleBlock;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cachedFontBlock;
    }

    private String buildFontFaces(String[] assetList) {
        String fontFaces = "";

        for (String fontFile : assetList) {
            // The family name is the file name up to its first dot. For example, "lato-bold.ttf"
            // gives family "lato-bold", style normal and weight bold. Every file name must contain
            // a dot, or indexOf returns -1 and substring throws.
            fontFaces += String.format("\n@font-face {\n" +
                            "    font-family: %s;\n" +
                            "    src: url(\"file:///android_asset/fonts/%s\");\n" +
                            "    font-style: %s;\n" +
                            "    font-weight: %s;\n" +
                            "}\n",
                    fontFile.substring(0, fontFile.indexOf('.')), fontFile, fontStyleFor(fontFile), fontWeightFor(fontFile));
        }

        return fontFaces;
    }

    private String fontStyleFor(String assetName) {
        // Matching is case-sensitive, and "italic" is checked before "oblique", so a name
        // containing both is treated as italic.
        if (assetName.contains("italic")) {
            return "italic";
        } else if (assetName.contains("oblique")) {
            return "oblique";
        } else {
            return "normal";
        }
    }

    private String fontWeightFor(String assetName) {
        if (assetName.contains("bold")) {
            return "bold";
        } else {
            return "normal";
        }
    }

    /**
     * Returns the first match in the order the asset list gives. With no match, the empty name
     * produces a body rule that has no family.
     */
    private String findRegularFont(String[] assetList) {
        for (String fontFile : assetList) {
            if (fontFile.contains("regular")) {
                return fontFile.substring(0, fontFile.indexOf('.'));
            }
        }

        return "";
    }
}
