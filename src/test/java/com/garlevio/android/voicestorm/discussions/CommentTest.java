/*
 * Checks commenting on a post from the home feed. Both tests open the post's discussion, enter
 * text and post it. They then expect the count header and a row made of the author's name followed
 * by the comment. The mention test types through an input connection and picks a suggestion from
 * the popup list.
 */
package com.garlevio.android.voicestorm.discussions;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.garlevio.android.voicestorm.AppDriver;
import com.voicestorm.fiestanews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commenting on a post. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private AppDriver app;

    @Before
    public void openPost() throws Exception {
        app = new AppDriver("stubs/com/garlevio/backend/seed.json");
        app.openHomeFeed("ana.reyes@fiesta.example", "fiesta-ana-1");
        app.click("Tell us: which flavour next?");
    }

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void aCommentPostedOnThePostIsListedUnderIt() {
        // The Comment action opens the discussion screen, which shows the empty-state text until
        // the first comment is posted.
        app.click("Comment");
        assertTrue(app.describe(), app.current instanceof ViewDiscussionsActivity);
        assertTrue(app.describe(), app.visibleTexts().contains("No comments yet."));

        app.type("Mango, please!");
        app.click(app.current.getString(R.string.discussion_comment_new_post));

        assertTrue(app.describe(), app.visibleTexts().contains("1 Comment"));
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes Mango, please!"));
    }

    @Test
    public void aMemberPickedFromTheMentionSuggestionsIsNamedInTheComment() {
        app.click("Comment");

        // The text is committed rather than set, so the app's mention detection sees the "@" query
        // as typed input.
        keyIn("Thanks @Ben");
        tapSuggestion("Ben Okafor");
        app.click(app.current.getString(R.string.discussion_comment_new_post));

        assertTrue(app.describe(), app.visibleTexts().contains("1 Comment"));
        assertTrue(app.describe(), app.visibleTexts().contains("Ana Reyes Thanks @Ben Okafor"));
    }

    /** Types the text as a keyboard does: committed at the cursor of the focused comment field. */
    private void keyIn(String text) {
        EditText field = app.find(EditText.class);
        field.requestFocus();
        // A cursor position of 1 places the cursor after the committed text, so the mention query
        // ends at the cursor.
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
        app.settle();
    }

    /** Taps the shown row of the mention suggestions list that shows the text. */
    private void tapSuggestion(String text) {
        ListView list = app.find(ListView.class);
        // The loop stops at once if the suggestion list is missing or hidden, and then falls
        // through to the exception.
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && AppDriver.findText(row, text) != null) {
                // The child index counts only the rows on screen, so it is converted to an adapter
                // position before the click.
                int position = list.getPositionForView(row);
                // performItemClick fires the list's item click listener just as a tap would, which
                // fills in the chosen member.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                app.settle();
                return;
            }
        }
        // Failing with a description of the screen shows which rows were present when no match was
        // found.
        throw new IllegalStateException("no suggestion \"" + text + "\" on " + app.describe());
    }
}
