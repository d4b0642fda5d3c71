/*
 * Builds the language settings screen with two rows. The display row lists the DsApiSession
 * languages that have interfaceSupport set. The content row lists those languages plus the locale
 * languages, or every language when no locales are defined. Each row opens a picker activity and
 * passes it index-aligned label and selection extras. onActivityResult reads the picker's answer,
 * saves it to the current DsApiUser through ProfileTaskFragment, and the callbacks named by string
 * then refresh the row text. Every index exchanged with a picker refers to the same position in
 * interfaceLanguages or contentLanguages.
 */
package com.garlevio.android.voicestorm.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.analytics.Analytics;
import com.garlevio.android.voicestorm.databinding.FragmentLanguageSettingBinding;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.DsApiSession;
import com.garlevio.dsapi.v1.type.DsApiLanguage;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment enables a user to 1) change the display language (where display language is a
 * language supported by the product UI) and 2) change their content languages (where content
 * languages are languages in which content is provided to users).
 */
public class LanguageSettingFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = LanguageSettingFragment.class.getName() + ".FRAGMENT_TAG";

    /**
     * Inflated in onCreateView and read by every update method, so those methods must only run
     * after the view exists.
     */
    private FragmentLanguageSettingBinding binding;

    private DsApiSession dsApi;

    // Display language specific fields.
    private List<DsApiLanguage> interfaceLanguages;

    // The display names for the interface languages.
    private ArrayList<String> interfaceLanguageNames;

    // The selectable labels for the interface languages.
    private ArrayList<String> interfaceLanguageLabels;

    // The index of the current primary/display language.
    private int primaryLanguageIndex;

    /**
     * Set when a display-language change starts and dismissed in onSetDisplayLanguage; it stays
     * null until the first change is requested.
     */
    private DialogFragment progressDialog;

    // Content language specific fields.
    private List<DsApiLanguage> contentLanguages;
    /**
     * Picker labels, one per entry of contentLanguages and in the same order.
     */
    private ArrayList<String> contentLanguageLabels;
    /**
     * One flag per entry of contentLanguages. The same array object is kept for the fragment's
     * life: onActivityResult copies picker results into it, and updateContentLanguageText forces
     * the primary language's slot to true.
     */
    private boolean[] contentLanguageSelections;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        dsApi = DsApiSession.getInstance();
        binding = FragmentLanguageSettingBinding.inflate(inflater, container, false);

        // Load up interface language data.
        interfaceLanguages = getInterfaceLanguages();
        // With zero or one interface language there is nothing to choose, so the display row is
        // hidden.
        if (interfaceLanguages.size() > 1) {
            interfaceLanguageNames = getInterfaceLanguageNames();
            interfaceLanguageLabels = getInterfaceLanguageLabels();
            // Becomes -1 when the user's primary language is not an interface language;
            // updatePrimaryLanguageText then leaves the row text unchanged.
            primaryLanguageIndex = getPrimaryLanguageIndex();

            // Set display language data and listen for set display language actions.
            updatePrimaryLanguageText();
            binding.displayLanguageContainer.setOnClickListener(this::openDisplayLanguagePicker);
        } else {
            // At most one interface language exists, so hide this UI.
            binding.displayLanguageContainer.setVisibility(View.GONE);
        }

        // Load content language data.
        if (dsApi.isReady()) {
            // These steps must run in this order. getContentLanguages starts from
            // interfaceLanguages built above, and getContentLanguageSelections sizes its array
            // from contentLanguageLabels.
            contentLanguages = getContentLanguages();
            contentLanguageLabels = getContentLanguageLabels();
            contentLanguageSelections = getContentLanguageSelections();

            // Set content language data and listen for set content languages actions.
            updateContentLanguageText();
            binding.contentLanguageContainer.setOnClickListener(this::openContentLanguagePicker);
        } else {
            // When the session is not ready, the content fields stay null and the row cannot be
            // opened.
            binding.contentLanguageContainer.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    private void openDisplayLanguagePicker(final View view) {
        Analytics.AnalyticsEvent.DisplayLanguage.track();
        Intent intent = new Intent(getActivity(), DisplayLanguageActivity.class);
        // The picker gets the "English (Native)" labels and the current index, or -1 when no
        // primary language matched.
        intent.putStringArrayListExtra("BUNDLE_LANGUAGES", interfaceLanguageLabels);
        intent.putExtra("BUNDLE_SELECTION", primaryLanguageIndex);
        // The request code is matched again in onActivityResult to route the picker's result.
        startActivityForResult(intent, 1765);
    }

    private void openContentLanguagePicker(final View view) {
        Analytics.AnalyticsEvent.ContentLanguage.track();
        Intent intent = new Intent(getActivity(), ContentLanguageActivity.class);
        intent.putStringArrayListExtra("BUNDLE_LANGUAGES", contentLanguageLabels);
        // The picker receives the current flag array, positioned like the labels.
        intent.putExtra("BUNDLE_SELECTIONS", contentLanguageSelections);
        startActivityForResult(intent, 1783);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Display language picker result.
            case 1765:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the fallback when the result carries no selection, and it is treated
                    // like "no change".
                    int selectedIndex = data.getIntExtra("BUNDLE_SELECTION", -1);

                    // Only take action if this is a change from the current setting.
                    if (selectedIndex != -1 && selectedIndex != primaryLanguageIndex) {
                        // Updated before the request, so onSetDisplayLanguage reads the newly
                        // chosen language.
                        primaryLanguageIndex = selectedIndex;
                        String message = getString(R.string.language_updating_primary_language);
                        progressDialog = MessageDialogFragment.showFragment(getActivity(), message, false);
                        ProfileTaskFragment profileTask = ProfileTaskFragment.findOrAddFragment(getFragmentManager());
                        profileTask.setPrimaryLanguage(interfaceLanguages.get(selectedIndex).isoCode, createCallback("onSetDisplayLanguage"));
                    }
                }
                break;
            // Content language picker result.
            case 1783:
                if (resultCode == Activity.RESULT_OK) {
                    boolean[] contentSelections = data.getBooleanArrayExtra("BUNDLE_SELECTIONS");
                    // Copies into the existing array (its own length) instead of replacing it, so
                    // the field keeps its identity for later pickers.
                    System.arraycopy(contentSelections, 0, contentLanguageSelections, 0, contentLanguageSelections.length);
                    ProfileTaskFragment profileTask = ProfileTaskFragment.findOrAddFragment(getFragmentManager());
                    DsApiUser user = DsApiCurrentUser.getInstance().getUser();
                    // The user's content languages are replaced by the ISO codes of the checked
                    // entries.
                    user.languages = getSelectedIsoCodes(contentSelections);
                    profileTask.saveUser(user, true, createCallback("onSetContentLanguages"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Has no direct caller here; it is reached through the "onSetDisplayLanguage" string given to
     * createCallback, so a rename must update that string too.
     */
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onSetDisplayLanguage() {
        // Closes the dialog shown when the change was requested.
        progressDialog.dismiss();

        Analytics.AnalyticsEvent.DisplayLanguageUpdate.track();

        // Inform user of successful language change.
        String message = getString(R.string.language_primary_updated, interfaceLanguages.get(primaryLanguageIndex).nativeName);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

        // Update interface language text.
        updatePrimaryLanguageText();

        // Update content language text.
        updateContentLanguageText();
    }

    /**
     * Reached only through the "onSetContentLanguages" string passed to createCallback.
     */
    @SuppressWarnings("unused")
    @CallbackKeep
    private void onSetContentLanguages() {
        Analytics.AnalyticsEvent.ContentLanguageUpdate.track();
        updateContentLanguageText();
    }

    private List<DsApiLanguage> getInterfaceLanguages() {
        // Build list of UI/interface supported content languages.
        List<DsApiLanguage> apiLanguages = new ArrayList<>();
        // Keeps the order of dsApi.getLanguages(), which fixes the order of the names, labels and
        // indexes built from this list.
        for (DsApiLanguage lang : dsApi.getLanguages()) {
            if (lang.interfaceSupport)
                apiLanguages.add(lang);
        }
        return apiLanguages;
    }

    /**
     * English names become the display row text, while the picker gets the longer labels.
     */
    private ArrayList<String> getInterfaceLanguageNames() {
        ArrayList<String> languageNames = new ArrayList<>();
        for (DsApiLanguage language : interfaceLanguages) {
            languageNames.add(language.englishName);
        }
        return languageNames;
    }

    private ArrayList<String> getInterfaceLanguageLabels() {
        ArrayList<String> languageLabels = new ArrayList<>();
        for (DsApiLanguage language : interfaceLanguages) {
            languageLabels.add(getLanguageLabel(language));
        }
        return languageLabels;
    }

    private List<DsApiLanguage> getContentLanguages() {
        // Build list of user-selectable content languages.
        List<DsApiLanguage> languages;
        if (dsApi.getLocales() == null) {
            // Use all supported content languages since no locale languages are defined.
            languages = new ArrayList<>();
            // No locales are defined, so every session language can be chosen as a content
            // language.
            for (DsApiLanguage lang : dsApi.getLanguages()) {
                languages.add(lang);
            }
        } else {
            // Build list starting with the UI supported languages.
            languages = new ArrayList<>(interfaceLanguages);

            // Add any locale language not already in the language list.
            for (String code : dsApi.getLocales()) {
                final int index = indexOfLanguage(dsApi.getLanguages(), code);
                // Locale codes with no matching session language are skipped.
                if (index != -1) {
                    DsApiLanguage language = dsApi.getLanguages().get(index);
                    // The contains check stops a locale language that is also an interface
                    // language from being listed twice.
                    if (!languages.contains(language))
                        languages.add(language);
                }
            }
        }
        return languages;
    }

    private ArrayList<String> getContentLanguageLabels() {
        ArrayList<String> languageLabels = new ArrayList<>();
        for (DsApiLanguage language : contentLanguages) {
            languageLabels.add(getLanguageLabel(language));
        }
        return languageLabels;
    }

    private String getLanguageLabel(DsApiLanguage language) {
        // For example, an englishName of "German" and a nativeName of "Deutsch" produce "German
        // (Deutsch)".
        return language.englishName + " (" + language.nativeName + ")";
    }

    private boolean[] getContentLanguageSelections() {
        boolean[] selections = new boolean[contentLanguageLabels.size()];
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        // Codes on the user that are not in contentLanguages have no slot and are dropped from the
        // flags.
        for (String code : user.languages) {
            final int index = indexOfLanguage(contentLanguages, code);
            if (index != -1) {
                selections[index] = true;
            }
        }
        return selections;
    }

    /**
     * Maps true slots back to codes, for example [true, false, true] gives the isoCodes of
     * contentLanguages entries 0 and 2.
     */
    private ArrayList<String> getSelectedIsoCodes(boolean[] selections) {
        ArrayList<String> isoCodes = new ArrayList<>();
        for (int i = 0; i < selections.length; i++) {
            if (selections[i])
                isoCodes.add(contentLanguages.get(i).isoCode);
        }
        return isoCodes;
    }

    private int getPrimaryLanguageIndex() {
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        return indexOfLanguage(interfaceLanguages, user.primaryLanguage);
    }

    private void updatePrimaryLanguageText() {
        if (primaryLanguageIndex != -1) {
            binding.displayLanguage.setText(interfaceLanguageNames.get(primaryLanguageIndex));
        }
    }

    private void updateContentLanguageText() {
        // No editable content language if primary language is not set.
        DsApiUser user = DsApiCurrentUser.getInstance().getUser();
        // This local index points into contentLanguages and hides the field of the same name,
        // which points into interfaceLanguages.
        final int primaryLanguageIndex = indexOfLanguage(contentLanguages, user.primaryLanguage);
        if (primaryLanguageIndex != -1) {
            // The primary language is always shown as selected, whatever the picker returned.
            contentLanguageSelections[primaryLanguageIndex] = true;
            String contentLanguage = contentLanguages.get(primaryLanguageIndex).englishName;
            if (contentLanguageSelections.length > 1) {
                int count = 0;
                for (boolean selected : contentLanguageSelections) {
                    if (selected)
                        count++;
                }
                // For example, with three content languages and flags [true, true, false], count
                // is 2 and the text becomes the primary's English name followed by " +1".
                contentLanguage += " +" + (count - 1);
            }
            binding.contentLanguage.setText(contentLanguage);
        }
    }

    /**
     * Linear search that returns the first index whose lowercased isoCode Utilities.objectsEqual
     * matches with the given code, or -1 for a null list or no match. The argument itself is
     * compared as passed.
     */
    private int indexOfLanguage(List<DsApiLanguage> languages, String isoCode) {
        if (languages != null) {
            for (int i = 0; i < languages.size(); i++) {
                if (Utilities.objectsEqual(languages.get(i).isoCode.toLowerCase(), isoCode)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
