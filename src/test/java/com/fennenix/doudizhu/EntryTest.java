/*
 * Starts the launcher screen under Robolectric and checks that its layout root holds exactly three
 * buttons, in order, each visible and showing the expected label.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Test
    public void launcherShowsHostJoinAndSinglePlayerButtons() {
        Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
        // The activity's content frame wraps the inflated layout, so its first child is the root
        // whose children are the buttons.
        ViewGroup root = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, root.getChildCount());
        String[] words = {"创建游戏", "加入游戏", "单机游戏"};
        for (int i = 0; i < 3; i++) {
            Button button = (Button) root.getChildAt(i);
            assertEquals(words[i], button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
