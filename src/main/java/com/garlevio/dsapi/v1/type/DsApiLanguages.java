/*
 * Holds available languages, content language codes and whether content language selection is
 * shown.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiLanguages {
    public ArrayList<DsApiLanguage> languages;
    public ArrayList<String> contentLanguages;
    public boolean showUserContentLanguageSelection;
}
