/*
 * Robolectric tests that resource ids resolve end to end. One builds the top header view and
 * checks its views and texts. The other takes ids from other modules' R classes and asks Resources
 * for their names and types, then loads the content they point at. Both run under a plain
 * Application.
 */
package cn.com.chinatelecom.gateway.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import cn.com.chinatelecom.gateway.R;

/** The resource chain: aapt's table, the generated R classes and the numeric R classes committed in the sources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceChainTest {

    @Test
    public void headerInflatesItsLayoutAndFindsItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // The constructor must inflate its own layout, because the views are found without adding
        // the header to any parent.
        TopHeaderView header = new TopHeaderView(context);
        header.setTopTitleText("Sign in");
        header.setTopRightTitleText("Help");

        assertNotNull(header.findViewById(R.id.rl_top_head));
        // Checks more than lookup: this view must also have a background set.
        assertNotNull(header.findViewById(R.id.top_left_back).getBackground());
        assertEquals("Sign in", ((TextView) header.findViewById(R.id.top_title)).getText().toString());
        assertEquals("Help", ((TextView) header.findViewById(R.id.top_right)).getText().toString());
    }

    @Test
    public void committedNumericIdsNameTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        int ok = com.dortefen.financia.cheetahcore.permission.R.string.permission_tips_dialog_ok;
        // Matching entry and type names show that the numeric id points at the intended entry of
        // the resource table, not merely at some valid id.
        assertEquals("permission_tips_dialog_ok", res.getResourceEntryName(ok));
        assertEquals("string", res.getResourceTypeName(ok));

        // anim and attr sit at the type ids the committed classes give them (0x01 and 0x04).
        int slideIn = com.dortefen.financia.cheetahcommon.pickerviewlib.R.anim.pickerview_slide_in_bottom;
        assertEquals("anim", res.getResourceTypeName(slideIn));
        // Loading the animation, and inflating the layout below, show that the ids reach real
        // content, not only names.
        assertNotNull(AnimationUtils.loadAnimation(context, slideIn));
        int barStyle = com.dortefen.financia.backbarviewlib.R.attr.barStyle;
        assertEquals("attr", res.getResourceTypeName(barStyle));
        assertEquals("barStyle", res.getResourceEntryName(barStyle));

        int layout = com.dortefen.financia.cheetahcore.permission.R.layout.fragment_permission_tips_dialog;
        assertNotNull(LayoutInflater.from(context).inflate(layout, null));
    }
}
