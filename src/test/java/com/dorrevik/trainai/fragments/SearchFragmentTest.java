package com.dorrevik.trainai.fragments;

import static com.dorrevik.trainai.TestSupport.click;
import static com.dorrevik.trainai.TestSupport.pickStation;
import static com.dorrevik.trainai.TestSupport.setDate;
import static com.dorrevik.trainai.TestSupport.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.TestSupport;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private SearchFragment form;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        form = TestSupport.searchTab();
    }

    @Test
    public void searchSendsTheFormAndOpensTheOutboundTrains() {
        pickStation(form, R.id.from_editTxt, "London Kings");
        pickStation(form, R.id.to_editTxt, "Leeds");
        click(form, R.id.reverse_imgView);
        click(form, R.id.single_layout);
        click(form, R.id.advance_layout);
        Calendar departure = tomorrow(9, 5);
        setDate(form, R.id.departure_edit_txt, departure);
        click(form, R.id.travellers_edit_txt);
        AlertDialog travellers = (AlertDialog) ShadowDialog.getLatestDialog();
        travellers.findViewById(R.id.adult_plus_btn).performClick();
        travellers.findViewById(R.id.child_plus_btn).performClick();
        travellers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickFromList(R.id.ticket_type_edit_txt, 1);
        pickFromList(R.id.rail_cards_edit_txt, 1);
        assertEquals("Leeds London Kings Cross 2 Adults, 1 Child First Class 16-25 Railcard",
                text(R.id.from_editTxt) + " " + text(R.id.to_editTxt) + " " + text(R.id.travellers_edit_txt)
                        + " " + text(R.id.ticket_type_edit_txt) + " " + text(R.id.rail_cards_edit_txt));

        SearchDetailActivity detail = TestSupport.search(form);

        Search sent = (Search) detail.getIntent().getSerializableExtra("SearchValues");
        assertEquals(Arrays.asList("7084870", "7061210", 2, 1, 1, 1, "YNG", false),
                Arrays.asList(sent.getFromUIC(), sent.getToUIC(), sent.getAdults(), sent.getChildren(), sent.getFareClass(),
                        sent.getTicketType(), sent.getRailCard(), sent.isReturn()));
        assertEquals(Utils.serverDateFormat.format(departure.getTime()), sent.getOutboundTime());
        assertTrue(TestSupport.top(detail) instanceof ChooseOutboundFragment);
        // Leeds to London trains leave at 10 and 40 past the hour: the first after 09:05 is 09:10.
        assertTrue(TestSupport.rows(TestSupport.top(detail).getView().findViewById(R.id.outbound_list)).get(1).startsWith("09:10"));
    }

    private void pickFromList(int field, int item) {
        click(form, field);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        TestSupport.idle(0);
    }

    private String text(int id) {
        return ((EditText) form.getView().findViewById(id)).getText().toString();
    }
}
