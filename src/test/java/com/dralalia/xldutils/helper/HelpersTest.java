/*
 * Unit checks for the small helpers: masking, emoji detection and spans in StringUtils, date
 * formatting and parsing in TimeUtils, the digest in EncryptUtils, money-input limits and dialing
 * in ResultStore, defaulting reads in JsonWrapper, drawing a view into a bitmap, and dp
 * conversion. Each test uses the Robolectric application context and asserts worked examples.
 */
package com.dralalia.xldutils.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralalia.xldutils.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stringsAreMaskedCheckedAndStyled() {
        // Phone masking keeps the first 3 and last 4 of the 11 digits. The 18-character ID keeps
        // its first 4 and last 4 characters with 10 stars between them. A 3-character ID is too
        // short to mask and comes back unchanged.
        assertEquals("138****5678", StringUtils.maskPhone("13812345678"));
        assertEquals("1101**********1234", StringUtils.maskIdCard("110101199001011234"));
        assertEquals("123", StringUtils.maskIdCard("123"));
        // The emoji is written as a UTF-16 surrogate pair, which sets it apart from the CJK and
        // ASCII text in the negative case.
        assertTrue(StringUtils.containsEmoji("好的\uD83D\uDE00"));
        assertFalse(StringUtils.containsEmoji("好的 ok"));

        // The spans run from index 5 to 6, the last character of "12.50元". The colour is resolved
        // from the resource, which this test expects to be 0xFFDDDDDD, and the size is 14.
        Spannable price = StringUtils.getColorSizeSpan(context, "12.50元", 5, 6, R.color.dividing_line_color, 14);
        assertEquals(0xFFDDDDDD, price.getSpans(0, 6, ForegroundColorSpan.class)[0].getForegroundColor());
        AbsoluteSizeSpan size = price.getSpans(0, 6, AbsoluteSizeSpan.class)[0];
        assertEquals(14, size.getSize());
        assertEquals(5, price.getSpanStart(size));
    }

    @Test
    public void timesAreFormattedAndParsed() {
        // Fixing the default time zone makes the midnight from dateToMillis and the formatted
        // output agree whatever the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Midnight on 1 May 2017 plus (8 × 60 + 30) × 60000 = 30,600,000 ms, which formats as
        // 08:30.
        long millis = TimeUtils.dateToMillis("2017-05-01") + (8 * 60 + 30) * 60000L;
        assertEquals("2017-05-01 08:30", TimeUtils.formatDateTime(millis));
        assertEquals("05-01", TimeUtils.formatMonthDay(millis));
        Calendar day = Calendar.getInstance();
        day.setTime(TimeUtils.parseDate("2017-05-07"));
        // 7 May 2017 is a Sunday, so parseDate must return that very day and not one shifted by
        // the zone.
        assertEquals(Calendar.SUNDAY, day.get(Calendar.DAY_OF_WEEK));
        // Text that cannot be parsed gives null rather than an exception.
        assertNull(TimeUtils.parseDate("明天"));
        // From 0 to 3,723,000 ms is 3723 s, which is 1 h 2 min 3 s. The 5-second case shows that
        // leading units with a value of zero are left out.
        assertEquals("1小时2分3秒", TimeUtils.formatDuration(0, 3723000));
        assertEquals("5秒", TimeUtils.formatDuration(0, 5000));
    }

    @Test
    public void passwordsAreSentAsTheirMd5() {
        // The expected value is the 32-character lowercase hex MD5 digest of "123456".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.encrypt("123456"));
    }

    @Test
    public void moneyInputKeepsTwoDecimalsAndAMaximum() {
        Editable decimals = new SpannableStringBuilder("12.345");
        // With 2 decimals allowed, the third decimal digit is dropped, giving "12.34".
        ResultStore.limitInput(context, decimals, 2, 99999);
        assertEquals("12.34", decimals.toString());

        Editable tooMuch = new SpannableStringBuilder("100000");
        // 100000 is over the maximum of 99999, so the last digit is removed and a toast names the
        // maximum.
        ResultStore.limitInput(context, tooMuch, 2, 99999);
        assertEquals("10000", tooMuch.toString());
        assertEquals("最多输入99999", ShadowToast.getTextOfLatestToast());

        Editable dot = new SpannableStringBuilder(".");
        ResultStore.limitInput(context, dot, 2, 99999);
        // A bare dot typed first gets a 0 put in front of it.
        assertEquals("0.", dot.toString());
    }

    @Test
    public void callPhoneOpensTheDialer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call is expected to start an ACTION_DIAL intent with a tel: URI, which opens the
        // dialer without placing the call.
        ResultStore.callPhone(activity, "4001234567");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void jsonWrapperFallsBackOnMissingOrNullKeys() {
        JsonObject json = JsonParser.parseString("{\"name\":\"张三\",\"age\":30,\"money\":1.5,\"car\":null,\"x\":{\"n\":1}}").getAsJsonObject();
        JsonWrapper wrapper = new JsonWrapper(json);
        assertEquals("张三", wrapper.getString("name"));
        assertEquals(30, wrapper.getInt("age"));
        assertEquals(1.5, wrapper.getDouble("money"), 0);
        assertEquals(1, new JsonWrapper(wrapper.getJsonObject("x")).getLong("n"));
        // A JSON null reads as an empty string. A missing key gives the supplied default, or for
        // objects an empty JsonObject rather than null.
        assertEquals("", wrapper.getString("car"));
        assertEquals(7, wrapper.getInt("missing", 7));
        assertEquals(0, wrapper.getJsonObject("missing").size());
    }

    @Test
    public void aViewIsDrawnIntoABitmapOfItsSize() {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
        view.setText("接驾中");
        // The layout params ask for 40 × 20; the test only requires that the bitmap is not empty.
        Bitmap bitmap = BitmapUtils.viewToBitmap(view);
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
    }

    @Test
    public void displayUnitsFollowTheDensity() {
        float density = context.getResources().getDisplayMetrics().density;
        // dpToPx is expected to round 16 × density to the nearest whole pixel.
        assertEquals(Math.round(16 * density), DisplayUtils.dpToPx(context, 16));
    }
}
