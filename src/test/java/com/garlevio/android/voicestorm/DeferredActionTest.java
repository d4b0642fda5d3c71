/*
 * Checks that DeferredAction.runAll runs the actions made by construction in creation order and
 * lets an action's exception escape. It also checks that the action that threw is kept, so the
 * next runAll runs it again, while the action that finished is not repeated.
 */
package com.garlevio.android.voicestorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DeferredActionTest {

    @Test
    public void runAllRunsInCreationOrderAndRerunsAnActionThatThrew() {
        final List<String> runs = new ArrayList<>();
        // A one-element array, so the anonymous action can clear the flag and throw only on its
        // first run.
        final boolean[] failOnce = {true};
        new DeferredAction() {
            @Override
            public void execute() {
                runs.add("first");
            }
        };
        new DeferredAction() {
            @Override
            public void execute() {
                runs.add("second");
                if (failOnce[0]) {
                    failOnce[0] = false;
                    throw new IllegalStateException("not ready");
                }
            }
        };
        try {
            DeferredAction.runAll();
            fail("the throwing action should surface");
        } catch (IllegalStateException expected) {
        }
        DeferredAction.runAll();
        assertEquals(List.of("first", "second", "second"), runs);
    }
}
