/*
 * Hosts the comment editor. On first creation it adds a NewCommentFragment built from the
 * launching intent's extras, then turns on up navigation and tints the toolbar.
 */
package com.garlevio.android.voicestorm.discussions;

import android.os.Bundle;
import android.support.design.R;

import com.garlevio.android.voicestorm.activity.BaseActivity;

public class CommentActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after recreation keeps its tag, so this check stops a second editor
        // from being stacked in the container.
        if (getSupportFragmentManager().findFragmentByTag(NewCommentFragment.fragmentTag) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewCommentFragment.newInstance(getIntent().getExtras()), NewCommentFragment.fragmentTag)
                    .commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tintToolbar();
    }

    @Override
    protected int getTitleResId() {
        return com.voicestorm.fiestanews.R.string.title_activity_comment;
    }
}
