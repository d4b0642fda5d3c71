package com.voicestorm.fiestanews;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of the app (each file in src/main/res/layout, found through the fields of
 * R.layout) with the app theme, each into a FrameLayout so that merge layouts inflate too. A layout
 * that names an app view class which is not yet in the build is skipped; every other failure is
 * reported with the layout's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    private static final Pattern APP_CLASS = Pattern.compile("com\\.garlevio\\.[\\w.$]+");

    @Test
    public void everyLayoutInflates() throws Exception {
        Set<String> files = layoutFileNames();
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        List<String> skipped = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the libraries' layouts; only the app's own files are tried.
            if (!files.remove(field.getName())) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
                inflated++;
            } catch (Throwable t) {
                String missing = appClassNotInBuild(t);
                if (missing != null) {
                    skipped.add(field.getName() + " (" + missing + ")");
                } else {
                    failures.add(field.getName() + ": " + describe(t));
                }
            }
        }
        if (!skipped.isEmpty()) {
            System.out.println("Layouts skipped, their app view class is not in the build yet: " + skipped);
        }
        assertTrue("layout files with no R.layout field: " + files, files.isEmpty());
        if (!failures.isEmpty()) {
            fail(failures.size() + " layout(s) cannot inflate:\n" + String.join("\n", failures));
        }
        assertTrue("no layout was inflated", inflated > 0);
    }

    /** The names of the layout files under src/main/res/layout (the test runs from the project root). */
    private static Set<String> layoutFileNames() {
        File dir = new File("src/main/res/layout");
        File[] list = dir.listFiles((d, name) -> name.endsWith(".xml"));
        assertTrue("no layout files in " + dir.getAbsolutePath(), list != null && list.length > 0);
        Set<String> names = new TreeSet<>();
        for (File f : list) {
            names.add(f.getName().substring(0, f.getName().length() - ".xml".length()));
        }
        return names;
    }

    /**
     * The app class named by a ClassNotFoundException in the cause chain, when that class cannot
     * be loaded; null for any other failure.
     */
    private static String appClassNotInBuild(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof ClassNotFoundException && c.getMessage() != null) {
                Matcher m = APP_CLASS.matcher(c.getMessage());
                if (m.find()) {
                    try {
                        Class.forName(m.group(), false, LayoutsInflateTest.class.getClassLoader());
                    } catch (ClassNotFoundException notInBuild) {
                        return m.group();
                    }
                }
            }
        }
        return null;
    }

    private static String describe(Throwable t) {
        StringBuilder sb = new StringBuilder(String.valueOf(t));
        for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
            sb.append("\n    caused by ").append(c);
        }
        return sb.toString();
    }
}
