package com.voicestorm.fiestanews;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garlevio.android.voicestorm.VoiceStormApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of the app (each file in src/main/res/layout, found through the fields of
 * R.layout) with the app theme, each into a FrameLayout so that merge layouts inflate too, and
 * reports each one that fails with the layout's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Set<String> files = layoutFileNames();
        // The screens are shown after sign-in, once the community's theme colour is applied.
        VoiceStormApp.applyThemeColor(Color.rgb(0x1e, 0x56, 0xa0));
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            // R.layout also holds the libraries' layouts; only the app's own files are tried.
            if (!files.remove(field.getName())) {
                continue;
            }
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(context), true);
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder(field.getName()).append(": ").append(t);
                for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
                    sb.append("\n    caused by ").append(c);
                }
                failures.add(sb.toString());
            }
        }
        assertTrue("layout files with no R.layout field: " + files, files.isEmpty());
        if (!failures.isEmpty()) {
            fail(failures.size() + " layout(s) cannot inflate:\n" + String.join("\n", failures));
        }
    }

    /** The names of the layout files under src/main/res/layout (the test runs from the project root). */
    private static Set<String> layoutFileNames() {
        File[] list = new File("src/main/res/layout").listFiles((d, name) -> name.endsWith(".xml"));
        assertTrue("no layout files", list != null && list.length > 0);
        Set<String> names = new TreeSet<>();
        for (File f : list) {
            names.add(f.getName().substring(0, f.getName().length() - ".xml".length()));
        }
        return names;
    }
}
