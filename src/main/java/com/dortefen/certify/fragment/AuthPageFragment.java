/*
 * Lists the certify items in a plain ListView, each row showing a name and a state label, and
 * refreshes them from queryListStatus on every resume. The items list and the adapter are refilled
 * together in the same order, so a tapped row's position picks the matching item for startCertify.
 * A failed query closes the activity.
 */
package com.dortefen.certify.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.QueryListListener;
import com.dortefen.certify.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The certify centre: the user's verification items with their states; a tap opens the item.
 */
public class AuthPageFragment extends BaseFragment2 {
    private final List<CertifyItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected CertifyItem getItem() {
        // A non-null item makes onViewCreated set the title from it; showState then returns early,
        // because this page builds no stateView.
        return CertifyItem.LIST;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), R.layout.certify_alert_item, android.R.id.text1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CertifyApp.startCertify(AuthPageFragment.this, items.get(position), getArguments());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloaded on every return, so a finished item shows its new state; an answer that comes
        // after the page has left is dropped
        CertifyApp.getInstance().queryListStatus(getContext(), new QueryListListener() {
            @Override
            public void onGetList(ArrayList<CertifyItem> list) {
                if (adapter == null || !isAdded()) return;
                // Both lists are cleared first, so a repeated answer replaces the rows instead of
                // adding to them.
                items.clear();
                adapter.clear();
                for (CertifyItem item : list) {
                    items.add(item);
                    // The state is clamped to 0..3 before it indexes certify_states, so status 5
                    // shows entry 3 and -1 shows entry 0.
                    adapter.add(item.getName() + "  " + getResources().getStringArray(R.array.certify_states)[Math.max(0, Math.min(3, item.getStatus()))]);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // This ends the whole activity with the query's error code, not just this page.
                finishWith(code);
            }
        });
    }
}
