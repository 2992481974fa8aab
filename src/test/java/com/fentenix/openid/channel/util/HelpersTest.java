/*
 * Tests three utilities against the game activity from SdkTestCase: the navigation-bar height
 * watch, an AES encrypt and decrypt round trip, and a formatter that groups card digits as they
 * are typed.
 */
package com.fentenix.openid.channel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fentenix.openid.channel.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HelpersTest extends SdkTestCase {

    @Test
    public void heightWatchTellsListenerOfChange() {
        final List<Integer> heights = new ArrayList<Integer>();
        NavigationBarHelper helper = NavigationBarHelper.getInstance();
        helper.attachActivity(game);
        helper.setHeightListener(new NavigationBarHelper.HeightListener() {
            @Override
            public void onHeightChanged(int navHeight) {
                heights.add(navHeight);
            }
        });
        helper.startHeightWatch();
        // Idling the main looper lets the watch deliver its pending report, and exactly one height
        // must arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heights.size());
        // The expected height is the platform's navigation_bar_height dimension, looked up by name
        // in the android package.
        int barHeight = game.getResources().getDimensionPixelSize(
                game.getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        assertEquals(barHeight, (int) heights.get(0));

        // Immersive flags hide the bar, so it has no height.
        game.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        assertFalse(helper.isNavigationBarVisible());
        // With the bar hidden by these flags, the helper reports it as not visible and its height
        // as zero.
        assertEquals(0, helper.getNavigationBarHeight());
    }

    @Test
    public void aesDecryptsWhatItEncrypted() throws Exception {
        // generateKey returns a String, and the same bytes of it serve as the key for both
        // directions.
        byte[] key = AesUtils.generateKey().getBytes();
        // UTF-8 text with Chinese characters checks that multi-byte input survives the round trip
        // byte for byte.
        byte[] data = "手机号 13800000000".getBytes("UTF-8");
        assertArrayEquals(data, AesUtils.decrypt(AesUtils.encrypt(data, key), key));
    }

    @Test
    public void cardNumberFormatterGroupsTypedDigitsByFour() {
        EditText input = new EditText(game);
        new CardNumberFormatter(input);
        // Appending one character at a time mimics typing, so the formatter reacts after each
        // digit. Thirteen digits come out as groups of 4, 4, 4 and 1.
        for (char c : "6222021234567".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("6222 0212 3456 7", input.getText().toString());
    }
}
