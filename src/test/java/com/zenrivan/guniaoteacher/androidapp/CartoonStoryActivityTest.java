/*
 * Checks that the cartoon story screen, built and run through its lifecycle with Robolectric, has
 * an image view for its picture and a text view for its content, and that its window is shown.
 */
package com.zenrivan.guniaoteacher.androidapp;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.guniaoteacher.AppTest;
import com.zenrivan.guniaoteacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CartoonStoryActivityTest extends AppTest {

    @Test
    public void screenOpensWithItsPictureAndText() {
        CartoonStoryActivity story = Robolectric.buildActivity(CartoonStoryActivity.class).setup().get();

        assertTrue(story.findViewById(R.id.picture) instanceof ImageView);
        assertTrue(story.findViewById(R.id.content) instanceof TextView);
        assertTrue(story.getWindow().getDecorView().isShown());
    }
}
