/*
 * Exercises the Search tab's form through TestSupport helpers that pick stations, tap views and
 * set dates. One test fills every field, then checks the labels shown, the Search object passed to
 * SearchDetailActivity under "SearchValues" and the first outbound train listed. Others check the
 * validation toasts, that picked dates survive two activity recreations, that a 404 on the API
 * path closes the searching dialog, the nine-ticket cap in the travellers dialog and that back
 * does not dismiss it. The form field is set in setUp and replaced whenever a test builds its own
 * MainActivity.
 */
package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.click;
import static com.dorrevik.trainai.TestSupport.pickStation;
import static com.dorrevik.trainai.TestSupport.setDate;
import static com.dorrevik.trainai.TestSupport.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.MainActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private SearchFragment form;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // Each test starts from a fresh Search tab. Tests that recreate or rebuild the activity
        // fetch the fragment again.
        form = TestSupport.searchTab();
    }

    @Test
    public void searchSendsTheFormAndOpensTheOutboundTrains() {
        pickStation(form, R.id.from_editTxt, "London Kings");
        pickStation(form, R.id.to_editTxt, "Leeds");
        // Swapping makes Leeds the departure and London Kings Cross the destination, the order the
        // label check expects. Picking "London Kings" fills in the full station name.
        click(form, R.id.reverse_imgView);
        // Single rather than return, which is why isReturn is false in the sent search.
        click(form, R.id.single_layout);
        click(form, R.id.advance_layout);
        Calendar departure = tomorrow(9, 5);
        setDate(form, R.id.departure_edit_txt, departure);
        // Travellers start at one adult, so one plus on each side gives 2 Adults, 1 Child.
        click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        travellers.findViewById(R.id.adult_plus_btn).performClick();
        travellers.findViewById(R.id.child_plus_btn).performClick();
        travellers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Item 1 of each list gives First Class and the 16-25 Railcard, per the labels checked
        // next.
        pickFromList(R.id.ticket_type_edit_txt, 1);
        pickFromList(R.id.rail_cards_edit_txt, 1);
        assertEquals("Leeds London Kings Cross 2 Adults, 1 Child First Class 16-25 Railcard",
                text(R.id.from_editTxt) + " " + text(R.id.to_editTxt) + " " + text(R.id.travellers_edit_txt)
                        + " " + text(R.id.ticket_type_edit_txt) + " " + text(R.id.rail_cards_edit_txt));

        SearchDetailActivity detail = TestSupport.search(form);

        Search sent = (Search) detail.getIntent().getSerializableExtra("SearchValues");
        // Field by field: the two station codes after the swap, 2 adults, 1 child, fare class 1,
        // ticket type 1, railcard code YNG and a single journey.
        assertEquals(Arrays.asList("7084870", "7061210", 2, 1, 1, 1, "YNG", false),
                Arrays.asList(sent.getFromUIC(), sent.getToUIC(), sent.getAdults(), sent.getChildren(), sent.getFareClass(),
                        sent.getTicketType(), sent.getRailCard(), sent.isReturn()));
        // The departure is sent as text in serverDateFormat, not as the label the form shows.
        assertEquals(Utils.serverDateFormat.format(departure.getTime()), sent.getOutboundTime());
        assertTrue(TestSupport.top(detail) instanceof ChooseOutboundFragment);
        // Leeds to London trains leave at 10 and 40 past the hour: the first after 09:05 is 09:10.
        assertTrue(TestSupport.rows(TestSupport.top(detail).getView().findViewById(R.id.outbound_list)).get(1).startsWith("09:10"));
    }

    @Test
    public void searchRefusesAMissingOrRepeatedStationAndWrongDates() {
        // With no stations picked, the search is refused before anything else is checked.
        click(form, R.id.search_btn);
        assertEquals("Select departure and destination stations", ShadowToast.getTextOfLatestToast());

        pickStation(form, R.id.from_editTxt, "Leeds");
        // Picking the departure station again as destination is refused with a toast, and the
        // destination field is emptied.
        pickStation(form, R.id.to_editTxt, "Leeds");
        assertEquals("You have selected Leeds as a departure station.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.to_editTxt));
        RecyclerView suggestions = form.getView().findViewById(R.id.to_floating_search_view)
                .findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        // The first suggestion in the destination list must now show a left icon.
        ImageView history = suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(com.arlib.floatingsearchview.R.id.left_icon);
        assertNotNull(history.getDrawable());

        pickStation(form, R.id.to_editTxt, "London Kings");
        click(form, R.id.single_layout);
        // tomorrow(8, 0) minus two days is yesterday at 08:00, which is in the past.
        Calendar yesterday = tomorrow(8, 0);
        yesterday.add(Calendar.DAY_OF_MONTH, -2);
        setDate(form, R.id.departure_edit_txt, yesterday);
        click(form, R.id.search_btn);
        assertEquals("Departure date should be in the future", ShadowToast.getTextOfLatestToast());

        // After switching to return, departure is moved to the day after tomorrow, later than the
        // return time the form holds.
        click(form, R.id.return_layout);
        Calendar afterReturn = tomorrow(8, 0);
        afterReturn.add(Calendar.DAY_OF_MONTH, 1);
        setDate(form, R.id.departure_edit_txt, afterReturn);
        click(form, R.id.search_btn);
        assertEquals("Return date cannot be before departure date", ShadowToast.getTextOfLatestToast());
        // None of the refused searches started SearchDetailActivity.
        assertNull(TestSupport.started(form.getActivity(), SearchDetailActivity.class));
    }

    @Test
    public void pickedDatesStayShownAndSentWhenTheScreenIsRecreated() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        form = TestSupport.find(main.get().getSupportFragmentManager().getFragments(), SearchFragment.class);
        pickStation(form, R.id.from_editTxt, "London Kings");
        pickStation(form, R.id.to_editTxt, "Leeds");
        setDate(form, R.id.departure_edit_txt, tomorrow(8, 0));
        setDate(form, R.id.return_edit_txt, tomorrow(17, 0));

        // Twice, as when the device is turned and turned back.
        main.recreate();
        main.recreate();
        // Recreation builds a new fragment, so the form reference is looked up again.
        form = TestSupport.find(main.get().getSupportFragmentManager().getFragments(), SearchFragment.class);
        // The fields show the picked times in dateTimeFormat, while the search sends them in
        // serverDateFormat.
        assertEquals(Utils.dateTimeFormat.format(tomorrow(8, 0).getTime()), text(R.id.departure_edit_txt));
        assertEquals(Utils.dateTimeFormat.format(tomorrow(17, 0).getTime()), text(R.id.return_edit_txt));
        Search sent = (Search) TestSupport.search(form).getIntent().getSerializableExtra("SearchValues");
        assertEquals(Utils.serverDateFormat.format(tomorrow(8, 0).getTime()) + " " + Utils.serverDateFormat.format(tomorrow(17, 0).getTime()),
                sent.getOutboundTime() + " " + sent.getReturnTime());
    }

    @Test
    public void aRefusedSessionClosesTheSearchingDialog() throws Exception {
        // The app's client now asks a path where the stand-in server answers 404.
        System.setProperty("trainai.api.url", TestSupport.server().url() + "missing/");
        // The tab is opened after the property change, ahead of the search that should fail.
        form = TestSupport.searchTab();
        pickStation(form, R.id.from_editTxt, "London Kings");
        pickStation(form, R.id.to_editTxt, "Leeds");
        click(form, R.id.search_btn);
        TestSupport.settle();
        // A refused session must both close the searching dialog and show the no-trains toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No trains found for the specified journey", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void travellersStopAtNine() {
        click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        // Adults start at 1, so eight taps reach 9, and the ninth tap is refused with the toast.
        for (int i = 0; i < 9; i++) {
            travellers.findViewById(R.id.adult_plus_btn).performClick();
        }
        assertEquals("You can't book more than 9 tickets!", ShadowToast.getTextOfLatestToast());
        // At nine travellers the child button adds nothing, so the label stays 9 Adults.
        travellers.findViewById(R.id.child_plus_btn).performClick();
        travellers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9 Adults", text(R.id.travellers_edit_txt));
    }

    @Test
    public void backDoesNotCloseTheTravellersDialog() {
        click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        travellers.findViewById(R.id.adult_plus_btn).performClick();
        // Back leaves the dialog open, so only its buttons close it.
        travellers.onBackPressed();
        assertTrue(travellers.isShowing());
        // Cancel drops the added adult, so the field keeps 1 Adult.
        travellers.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1 Adult", text(R.id.travellers_edit_txt));
    }

    private void pickFromList(int field, int item) {
        click(form, field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Passes the position as both position and id, with no row view.
        dialog.getListView().performItemClick(null, item, item);
        TestSupport.idle(0);
    }

    private String text(int id) {
        return ((EditText) form.getView().findViewById(id)).getText().toString();
    }
}
