/*
 * Builds TwoTextLinearView from an attribute set. It checks that leftText and rightText land in
 * the first and second child TextViews and that showArrow puts a drawable at the right.
 */
package com.dralalia.xldutils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.AttributeSet;
import android.widget.TextView;

import com.dralalia.xldutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwoTextLinearViewTest {

    @Test
    public void showsItsTextsAndTheArrowFromLayoutAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "订单时间")
                .addAttribute(R.attr.rightText, "2017-05-01")
                .addAttribute(R.attr.showArrow, "true")
                .build();
        TwoTextLinearView view = new TwoTextLinearView(RuntimeEnvironment.getApplication(), attrs);

        assertEquals("订单时间", ((TextView) view.getChildAt(0)).getText().toString());
        TextView right = (TextView) view.getChildAt(1);
        assertEquals("2017-05-01", right.getText().toString());
        // Compound drawables are ordered left, top, right, bottom, so index 2 is the arrow at the
        // right end of the second text.
        assertNotNull(right.getCompoundDrawables()[2]);
    }
}
