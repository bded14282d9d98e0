/*
 * Walks the locations screen opened from the main screen. It covers the suggestions in the add
 * dialog and the refusal of blank and unknown names. It then adds Paris and chooses it, so the
 * main screen shows Paris's weather. Finally it checks the delete rules for the selected location
 * and for the last location.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.WeatherServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ActivityLocationsTest extends WeatherServerTest {

    /**
     * Clears toasts first so the wait ends on this attempt only: a closed dialog means the name
     * was added, and a toast means it was refused.
     */
    private static void add(Dialog dialog, String name) throws Exception {
        ShadowToast.reset();
        ((AutoCompleteTextView) dialog.findViewById(R.id.address)).setText(name);
        dialog.findViewById(R.id.button_yes).performClick();
        waitFor(() -> !dialog.isShowing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * With confirm set, OK is clicked on the latest alert; pass false where the delete is refused
     * without asking. Idling runs what the click posted.
     */
    private static void delete(ListView list, int row, boolean confirm) {
        ShadowToast.reset();
        list.getChildAt(row).findViewById(R.id.locations_item_btn_delete_loc).performClick();
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shadowOf(list.getContext().getMainLooper()).idle();
    }

    @Test
    public void locationsAreAddedChosenAndDeletedByTheRules() throws Exception {
        ActivityMain main = startMain();
        main.findViewById(R.id.main_btn_location).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ActivityLocations locations = Robolectric.buildActivity(ActivityLocations.class, started.intent).setup().get();
        ListView list = locations.findViewById(R.id.locations_list_view_locations);
        // Only the default city, London, at first.
        assertEquals(1, list.getCount());

        locations.findViewById(R.id.locations_btn_add_loc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListAdapter suggestions = ((AutoCompleteTextView) dialog.findViewById(R.id.address)).getAdapter();
        Filter filter = ((android.widget.Filterable) suggestions).getFilter();
        filter.filter("Pa");
        // Before the first results are published, the adapter's count can throw; that is taken as
        // not ready yet.
        waitFor(() -> {
            try {
                return suggestions.getCount() == 1;
            } catch (NullPointerException notYet) {
                return false;
            }
        });
        assertEquals("Paris, FR", suggestions.getItem(0));
        // typing on: on a device the filtering runs on a worker thread (here it runs at once), and
        // what it finds reaches the list only when the main thread publishes it
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "Lo"));
        // Still one: the adapter keeps Paris from the "Pa" filter until filter publishes the "Lo"
        // results.
        assertEquals(1, suggestions.getCount());
        filter.filter("Lo");
        assertEquals("London, GB", suggestions.getItem(0));

        // A name made only of spaces is refused as empty.
        add(dialog, "  ");
        assertEquals("Empty location name", ShadowToast.getTextOfLatestToast());
        add(dialog, "Atlantis");
        assertEquals("Location not found, please try again", ShadowToast.getTextOfLatestToast());
        // A failed add keeps the form open and leaves the list unchanged.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyt_form).getVisibility());
        assertEquals(1, list.getCount());
        add(dialog, "Paris, FR");
        assertFalse(dialog.isShowing());
        list = locations.findViewById(R.id.locations_list_view_locations);
        // The count is read only after the looper runs what the add posted.
        shadowOf(locations.getMainLooper()).idle();
        assertEquals(2, list.getCount());

        // Row 0 is London, still the selected location, so it can't be deleted.
        delete(list, 0, true);
        assertEquals("You can't delete selected location", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.locations_item_root).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
        // Robolectric does not pass the result between these separately built activities, so it is
        // delivered to main by hand.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Paris, FR", text(main, R.id.main_txt_location_name));
        // Paris's 279.65 is 6.5 degrees Celsius, shown as the whole number 6°C.
        assertEquals("6°C", text(main, R.id.main_txt_temp));

        // With Paris selected, London in row 0 may now be deleted after confirming.
        delete(list, 0, true);
        assertEquals("Location deleted", ShadowToast.getTextOfLatestToast());
        list = locations.findViewById(R.id.locations_list_view_locations);
        shadowOf(locations.getMainLooper()).idle();
        assertEquals(1, list.getCount());
        // With one location left, the delete is refused at once, with no confirm dialog.
        delete(list, 0, false);
        assertEquals("You must have at least one location", ShadowToast.getTextOfLatestToast());
    }
}
