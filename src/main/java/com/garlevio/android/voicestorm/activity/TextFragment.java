/*
 * Fragment that shows one text in a TextView, given either as a CharSequence or as a string
 * resource id. Each factory stores its value in the arguments, onCreate reads both keys back, and
 * onCreateView uses the message if present, else the resource id if non-zero.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.voicestorm.fiestanews.R;

public class TextFragment extends Fragment {

    private CharSequence message;
    /**
     * Zero means "no resource", matching Bundle.getInt's default for an absent key.
     */
    private int resId;

    public static TextFragment newInstanceWithMessage(CharSequence message) {
        TextFragment f = new TextFragment();
        Bundle args = new Bundle();
        // Stored as a CharSequence so spans survive, e.g. the smaller version line built by
        // WebFragment.buildCrashMessage.
        args.putCharSequence("com.garlevio.android.voicestorm.Message", message);
        f.setArguments(args);
        return f;
    }

    public static TextFragment newInstanceWithResId(@StringRes int resId) {
        TextFragment f = new TextFragment();
        Bundle args = new Bundle();
        args.putInt("com.garlevio.android.voicestorm.ResId", resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            message = args.getCharSequence("com.garlevio.android.voicestorm.Message");
            resId = args.getInt("com.garlevio.android.voicestorm.ResId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_view, container, false);
        TextView textView = (TextView) v.findViewById(R.id.text_view_message);

        // The message wins over the resource id; with neither, the text view keeps whatever the
        // layout gives it.
        if (message != null) {
            textView.setText(message);
        } else if (resId != 0) {
            textView.setText(resId);
        }

        return v;
    }
}
