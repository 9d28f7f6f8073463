/*
 * Checks that toast_common inflates tv_reward_gold as a TextViewToast, and that the app's and the
 * union SDK's R classes give the layout the same ID.
 */
package com.android.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.unity3d.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextViewToastTest {

    @Test
    public void toastCommonInflatesTheRoundedTextView() {
        // Inflating with a null root builds the layout on its own, without a parent.
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.toast_common, null);
        View gold = view.findViewById(R.id.tv_reward_gold);
        assertTrue(gold instanceof TextViewToast);
        // both R classes are made from the one res/ folder
        assertEquals(R.layout.toast_common, com.lannevel.union.sdk.R.layout.toast_common);
    }
}
