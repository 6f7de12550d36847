/*
 * Handles a Volley reply holding a JSON array of suggestions and hands a reordered list to a
 * SearchHistoryAdapter. Replies and errors are ignored while the layout is visible. On success,
 * element 1 is parsed as a JSON array, up to seven of its entries are kept minus one fixed marker
 * string, and the list is passed with groupName to setItemsWithQuery. If nothing remains, only
 * setQuery is called, as on an error.
 */
package app.download;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FieldTrialCallback implements Response.Listener, Response.ErrorListener {

    public final ConstraintLayout layout;
    public final String groupName;
    public final SearchHistoryAdapter listener;

    public FieldTrialCallback(ConstraintLayout layout, SearchHistoryAdapter listener, String groupName) {
        this.layout = layout;
        this.listener = listener;
        this.groupName = groupName;
    }

    @Override
    public void onResponse(Object response) {
        try {
            JSONArray groupTypes;
            if (layout.getVisibility() != View.VISIBLE) {
                // Round-trips the response through its string form; element 1 must be a JSON array
                // in text, otherwise the outer catch drops the reply.
                final JSONArray team = new JSONArray(((JSONArray) response).toString());
                groupTypes = new JSONArray(team.getString(1));
            } else {
                return;
            }

            final ArrayList<String> teamMembers = new ArrayList<>();
            // Caps the scan at the first seven entries, so at most seven suggestions survive.
            final int max = Math.min(groupTypes.length(), 7);

            for (int i = 0; i < max; i++) {
                try {
                    String startsWith = groupTypes.getString(i);
                    if (!startsWith.equals("googlefieldtrialtriggeredtrue")) {
                        teamMembers.add(startsWith);
                    }
                } catch (Exception e) {

                }
            }

            final int membersSize = teamMembers.size();
            if (membersSize > 0) {
                // Example with six entries A to F: A and B keep their places, C and D are shuffled
                // between themselves, E and F shuffled at the end; with four or fewer entries the
                // order is kept.
                if (membersSize > 4) {
                    final ArrayList<String> topGroup = new ArrayList<>(teamMembers.subList(0, 2));
                    final ArrayList<String> middleGroup = new ArrayList<>(teamMembers.subList(2, 4));
                    final ArrayList<String> bottomGroup = new ArrayList<>(teamMembers.subList(4, membersSize));
                    Collections.shuffle(middleGroup);
                    Collections.shuffle(bottomGroup);
                    final ArrayList<String> finalGroup = new ArrayList<>();
                    finalGroup.addAll(topGroup);
                    finalGroup.addAll(middleGroup);
                    finalGroup.addAll(bottomGroup);
                    listener.setItemsWithQuery(finalGroup, groupName);
                } else {
                    listener.setItemsWithQuery(teamMembers, groupName);
                }
            } else {
                listener.setQuery(groupName);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors fall back to setting only the query, under the same visibility check.
            if (layout.getVisibility() != View.VISIBLE) {
                listener.setQuery(groupName);
            }
        } catch (Exception e) {

        }
    }
}
