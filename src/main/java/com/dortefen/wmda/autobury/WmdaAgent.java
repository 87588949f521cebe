/*
 * Turns click and fragment lifecycle hooks into WMDA.trackAutoEvent calls. It finds the owning
 * Activity by unwrapping the context, describes a view by class name and resource entry name, and
 * adds listener arguments such as position or which. For fragments, a page counts as visible only
 * while it is resumed, not hidden and user-visible. Each hook checks the conditions it does not
 * change itself, so page_show and page_hide fire on entering or leaving that state.
 */
package com.dortefen.wmda.autobury;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Map;

/**
 * Hooks the app calls from its click listeners and fragment lifecycle methods. Each one records
 * the matching automatic event through {@link WMDA}; before WMDA is initialised they record
 * nothing.
 */
public final class WmdaAgent {

    private WmdaAgent() {
    }

    public static void onViewClick(View view) {
        if (view == null) {
            return;
        }
        // pageOf returns null when no Activity wraps the view's context, and the event then
        // carries no page.
        WMDA.trackAutoEvent("click", pageOf(view.getContext()), view, viewParams(view));
    }

    public static void onDialogClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<>();
        params.put("which", String.valueOf(which));
        Object page = null;
        // Only a Dialog yields a page and a dialog key; any other DialogInterface records just
        // which.
        if (dialog instanceof Dialog) {
            page = pageOf(((Dialog) dialog).getContext());
            params.put("dialog", dialog.getClass().getName());
        }
        WMDA.trackAutoEvent("dialog_click", page, null, params);
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // viewParams gives a fresh HashMap, so position and item_id are added on top of the view's
        // keys.
        Map<String, String> params = view == null ? new HashMap<String, String>() : viewParams(view);
        params.put("position", String.valueOf(position));
        params.put("item_id", String.valueOf(id));
        if (parent != null && parent.getId() != View.NO_ID) {
            params.put("parent", entryName(parent));
        }
        WMDA.trackAutoEvent("item_click", parent == null ? null : pageOf(parent.getContext()), view, params);
    }

    public static void onSupportFragmentCreated(Fragment fragment) {
    }

    public static void onSupportFragmentResumed(Fragment fragment) {
        // A fragment that is hidden or has a false user-visible hint is not counted as shown when
        // it resumes.
        if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
            trackPage(fragment, true);
        }
    }

    public static void onSupportFragmentPaused(Fragment fragment) {
        if (!fragment.isHidden() && fragment.getUserVisibleHint()) {
            trackPage(fragment, false);
        }
    }

    public static void onSupportFragmentHiddenChanged(Fragment fragment, boolean hidden) {
        if (fragment.isResumed() && fragment.getUserVisibleHint()) {
            // hidden true records page_hide; false records page_show.
            trackPage(fragment, !hidden);
        }
    }

    public static void setSupportFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (fragment.isResumed() && !fragment.isHidden()) {
            trackPage(fragment, isVisibleToUser);
        }
    }

    public static void onSupportFragmentDestroy(Fragment fragment) {
    }

    private static void trackPage(Fragment fragment, boolean visible) {
        // The white list is checked before the event; trackFragment then treats the boxed true as
        // page_show.
        if (WMDA.isAutoTrackFragment(fragment)) {
            WMDA.trackFragment(fragment, visible);
        }
    }

    private static Map<String, String> viewParams(View view) {
        Map<String, String> params = new HashMap<>();
        params.put("view", view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            params.put("view_name", entryName(view));
        }
        return params;
    }

    private static String entryName(View view) {
        try {
            // Ids without a resource entry, such as ones from View.generateViewId, throw
            // Resources.NotFoundException and fall back to the decimal id.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private static Activity pageOf(Context context) {
        // Walks the ContextWrapper chain, e.g. a ContextThemeWrapper around an Activity, and stops
        // with null at the first base that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
