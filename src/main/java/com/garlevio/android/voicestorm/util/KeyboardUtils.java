/*
 * Reads the system input-method settings from Settings.Secure and matches their component strings
 * against the InputMethodManager's list of enabled input methods. isThirdPartyInputMethod and the
 * label lookups parse the settings values with ComponentName.unflattenFromString. Labels come from
 * findInputMethodInfo, which only finds methods that are currently enabled. logInputMethodState
 * writes the same settings and the enabled list at error level for diagnosis. No state is kept
 * between calls.
 */
package com.garlevio.android.voicestorm.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class KeyboardUtils {

    /**
     * Returns false when the default input method is a Google keyboard or comes from
     * the same package as the first enabled input method.
     */
    public static boolean isThirdPartyInputMethod(Context context) {
        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // An empty or missing default setting skips every branch and reaches the final return
        // true.
        if (!TextUtils.isEmpty(defaultInputMethod)) {
            ComponentName componentName = ComponentName.unflattenFromString(defaultInputMethod);
            // A default value that unflattenFromString cannot parse is also treated as
            // third-party, through the else branch.
            if (componentName != null) {
                if (componentName.getPackageName().startsWith("com.google.android.inputmethod")) {
                    return false;
                } else {
                    String enabledInputMethods = Settings.Secure.getString(context.getContentResolver(), "enabled_input_methods");
                    // The enabled setting is a colon-separated list, and only its first entry is
                    // compared. Example: default "pkg.a/.Ime" with enabled
                    // "pkg.a/.Ime:pkg.b/.Other" gives false, while an enabled list starting with
                    // pkg.b gives true.
                    String[] enabledInputMethodArray = enabledInputMethods != null ? enabledInputMethods.split(":") : new String[0];
                    if (enabledInputMethodArray.length > 0) {
                        ComponentName enabledComponent = ComponentName.unflattenFromString(enabledInputMethodArray[0]);
                        // If the first enabled entry cannot be parsed, control leaves the branches
                        // and the method returns true.
                        if (enabledComponent != null) {
                            return !componentName.getPackageName().equals(enabledComponent.getPackageName());
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return true;
    }

    public static CharSequence getDefaultInputMethodLabel(Context context) {
        CharSequence inputMethodLabel = null;
        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // Without a default setting the label stays null; no other input method is tried instead.
        if (!TextUtils.isEmpty(defaultInputMethod)) {
            inputMethodLabel = getInputMethodLabel(context, defaultInputMethod);
        }
        return inputMethodLabel;
    }

    public static CharSequence getInputMethodLabel(Context context, @NonNull String inputMethodComponent) {
        CharSequence label = null;
        // Null comes back when the component string does not parse or is not among the enabled
        // input methods.
        InputMethodInfo inputMethodInfo = findInputMethodInfo(context, inputMethodComponent);
        if (inputMethodInfo != null) {
            label = inputMethodInfo.loadLabel(context.getPackageManager());
        }
        return label;
    }

    private static InputMethodInfo findInputMethodInfo(Context context, @NonNull String inputMethodComponent) {
        ComponentName targetComponentName = ComponentName.unflattenFromString(inputMethodComponent);
        InputMethodManager inputMethodManager;
        // The assignment inside the condition fetches the manager only after the component string
        // parses; if either step fails, the method returns null.
        if (targetComponentName != null &&
                (inputMethodManager = getInputMethodManager(context)) != null) {
            List<InputMethodInfo> enabledMethods = inputMethodManager.getEnabledInputMethodList();
            for (InputMethodInfo enabledInputMethod : enabledMethods) {
                // ComponentName.equals compares package and class name, so a short form such as
                // "pkg/.Ime", once unflattened, matches the full class name of the enabled entry.
                if (targetComponentName.equals(enabledInputMethod.getComponent())) {
                    return enabledInputMethod;
                }
            }
        }
        return null;
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        // Can return null; both callers check for that before use.
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void logInputMethodState(Context context) {
        // Raw setting keys are read here; "default_input_method" is the same key as
        // Settings.Secure.DEFAULT_INPUT_METHOD used above.
        String defaultInputMethod = Settings.Secure.getString(context.getContentResolver(), "default_input_method");
        String selectedInputMethodSubtype = Settings.Secure.getString(context.getContentResolver(), "selected_input_method_subtype");
        String enabledInputMethods = Settings.Secure.getString(context.getContentResolver(), "enabled_input_methods");
        String inputMethodSelectorVisibility = Settings.Secure.getString(context.getContentResolver(), "input_method_selector_visibility");
        String disabledSystemInputMethod = Settings.Secure.getString(context.getContentResolver(), "disabled_system_input_methods");
        Log.e(KeyboardUtils.class.getSimpleName(), "defaultInputMethod: " + defaultInputMethod +
                ", selectedInputMethodSubtype: " + selectedInputMethodSubtype +
                ", enabledInputMethods: " + enabledInputMethods +
                ", inputMethodSelectorVisibility: " + inputMethodSelectorVisibility +
                ", disabledSystemInputMethod: " + disabledSystemInputMethod);

        Log.e(KeyboardUtils.class.getSimpleName(), "default InputMethod: " + defaultInputMethod);
        // A missing enabled setting logs no entries instead of failing on split.
        String[] enabledInputMethodArray = enabledInputMethods != null ? enabledInputMethods.split(":") : new String[0];
        for (String enabledInputMethod : enabledInputMethodArray) {
            Log.e(KeyboardUtils.class.getSimpleName(), "enabled InputMethod: " + enabledInputMethod);
        }

        InputMethodManager inputMethodManager = getInputMethodManager(context);
        if (inputMethodManager != null) {
            List<InputMethodInfo> enabledMethods = inputMethodManager.getEnabledInputMethodList();
            if (enabledMethods == null) {
                Log.e(KeyboardUtils.class.getSimpleName(), "no enabled InputMethodInfo's");
            } else {
                Log.e(KeyboardUtils.class.getSimpleName(), enabledMethods.size() + " enabled InputMethodInfo's");
                for (InputMethodInfo inputMethodInfo : enabledMethods) {
                    Log.e(KeyboardUtils.class.getSimpleName(), "onCreate: " + inputMethodInfo.loadLabel(context.getPackageManager()) + ": " + inputMethodInfo + ", inputMethodInfo Id: " + inputMethodInfo.getId() + ", inputMethodInfo Component: " + inputMethodInfo.getComponent());
                }
            }
        }
        // A null default skips the lookup, so a null, unparsable or not-enabled default all log
        // the not-found line below.
        InputMethodInfo defaultInfo = defaultInputMethod != null ? findInputMethodInfo(context, defaultInputMethod) : null;
        if (defaultInfo != null) {
            Log.e(KeyboardUtils.class.getSimpleName(), "default InputMethod: " + defaultInfo.loadLabel(context.getPackageManager()));
        } else {
            Log.e(KeyboardUtils.class.getSimpleName(), "could not find default InoutMethodInfo: " + defaultInputMethod);
        }
    }
}
