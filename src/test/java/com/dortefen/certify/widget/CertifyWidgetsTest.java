/*
 * Checks two list widgets under Robolectric: BankAdapter, which groups PinyinItems under letter
 * header rows and filters them by name, and BottomMenuDialog, whose builder turns an item array
 * into list rows. A tap on a row reaches a DialogInterface listener with its index and closes the
 * menu. The text helper renders rows through the adapter itself, so header rows and item rows are
 * read the same way.
 */
package com.dortefen.certify.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.certify.R;
import com.dortefen.certify.data.PinyinItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The certify SDK's bank list (BankAdapter) and bottom menu (BottomMenuDialog) with their layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertifyWidgetsTest {

    /**
     * A PinyinItem is built from JSON with a name and a pinyin; the pinyin initial decides the
     * header a bank falls under.
     */
    private static PinyinItem bank(String name, String pinyin) throws Exception {
        return new PinyinItem(new JSONObject().put("name", name).put("pinyin", pinyin));
    }

    /**
     * Item rows hold the name in a certify_txt TextView; header rows have none, so the row itself
     * is cast to TextView, and any other row layout would throw ClassCastException.
     */
    private static String text(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView name = row.findViewById(R.id.certify_txt);
        return (name != null ? name : (TextView) row).getText().toString();
    }

    @Test
    public void bankListShowsLetterHeadersAndFiltersByName() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(page);
        page.setContentView(list);
        BankAdapter adapter = new BankAdapter(page.getLayoutInflater());
        adapter.setSectionEnabled(true);
        adapter.setItems(Arrays.asList(bank("招商银行", "zhaoshang"), bank("工商银行", "gongshang"),
                bank("光大银行", "guangda")));
        list.setAdapter(adapter);

        // Three banks under two initials give 5 rows, G, its two banks, Z and its bank, with G
        // first even though the zhaoshang bank was passed first.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("G", text(list, 0));
        assertEquals("工商银行", text(list, 1));
        assertEquals("光大银行", text(list, 2));
        assertEquals("Z", text(list, 3));
        assertEquals("招商银行", text(list, 4));

        // The Filter runs on a worker thread and publishes on the main looper, so this idles the
        // looper up to 100 times, 20 ms apart, until the matching bank and its header (2 rows)
        // remain.
        adapter.getFilter().filter("光大");
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && adapter.getCount() != 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, adapter.getCount());
        // Row 0 is now the G header and row 1 the one match.
        assertEquals("光大银行", text(list, 1));
    }

    @Test
    public void bottomMenuHandsTheTappedRowToItsListenerAndCloses() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicInteger picked = new AtomicInteger(-1);
        BottomMenuDialog dialog = new BottomMenuDialog.Builder(page)
                .setItems(new CharSequence[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picked.set(which);
                    }
                }).show();
        // When items are set, the menu shows them in content_list, one row per item, and hides
        // btn_ok.
        ListView rows = dialog.findViewById(R.id.content_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());

        // Position 1 and id 1 stand for the second row as a real tap would pass them.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertEquals(1, picked.get());
        // The click also dismisses the dialog, as well as reporting index 1.
        assertFalse(dialog.isShowing());
    }
}
