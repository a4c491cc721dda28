/*
 * Groups a flat list of fare tickets into sections for a sticky-header RecyclerView, and binds
 * each section's header, its tickets and the final footer. setTickets must run before the list is
 * shown. It walks the tickets once, opening a section at each "TRAINS_BEFORE" marker and whenever
 * the route id changes, and the SectioningAdapter callbacks then read only the resulting sections.
 * Every section has a header whose type picks either an "Earlier Trains" row or a date-and-route
 * summary, and only the last section has a "Later Trains" footer. Tapping a ticket opens a booking
 * fragment in the host SearchDetailActivity, and tapping its info icon starts a detail activity.
 * The earlier and later rows ask whichever of the two ticket fragments is set and visible to fetch
 * another page.
 */
package com.dorrevik.trainai.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.trainai.R;
import com.dorrevik.trainai.activities.NormalTicketDetailActivity;
import com.dorrevik.trainai.activities.SearchDetailActivity;
import com.dorrevik.trainai.activities.TrainAiTicketDetailActivity;
import com.dorrevik.trainai.data.models.Search;
import com.dorrevik.trainai.data.models.Ticket;
import com.dorrevik.trainai.fragments.AdvanceTicketsFragment;
import com.dorrevik.trainai.fragments.FlexibleTicketsFragment;
import com.dorrevik.trainai.fragments.TicketBookingFragment;
import com.dorrevik.trainai.helpers.CustomTextView;
import com.dorrevik.trainai.helpers.RecyclerViewClickListener;
import com.dorrevik.trainai.helpers.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.zakariya.stickyheaders.SectioningAdapter;

/**
 * Extends SectioningAdapter, so positions are addressed as a section index plus an item index, and
 * the adapter answers counts and view types per section rather than per flat position.
 */
public class TicketAdapter extends SectioningAdapter {

    /**
     * Header view types returned by getSectionHeaderUserType and matched in
     * onCreateHeaderViewHolder and onBindHeaderViewHolder; any other value makes both of those
     * throw IllegalArgumentException.
     */
    private static final int HEADER_TYPE_TICKETS_BEFORE = 0;
    private static final int HEADER_TYPE_DATE = 1;
    /**
     * Starts as the constructor's context and is replaced by the parent's context each time an
     * item or header holder is created; click handlers cast it to SearchDetailActivity, so the
     * list must be hosted there or the cast throws ClassCastException.
     */
    Context context;
    /**
     * Each constructor sets at most one of these two fragment fields; header and footer taps send
     * a request only to a fragment that is non-null and visible.
     */
    AdvanceTicketsFragment advanceTicketsFragment;
    FlexibleTicketsFragment flexibleTicketsFragment;
    /**
     * The same list object that was passed to setTickets; the earlier and later tap handlers read
     * from its ends and then clear it.
     */
    ArrayList<Ticket> tickets;
    /**
     * Query parameters that are forwarded unchanged into every page request and put into every
     * booking or detail bundle.
     */
    Search search;
    /**
     * Built by setTickets and read by every count, type and bind callback; each Section holds a
     * run of adjacent tickets.
     */
    ArrayList<Section> sections = new ArrayList<>();
    private RecyclerViewClickListener listener;
    boolean hasFooter;
    /**
     * Elapsed-realtime time of the last accepted info-icon tap, shared by every info icon this
     * adapter binds.
     */
    private long mLastClickTime = 0;

    /**
     * Leaves both fragments and the context null; with no fragment set, the Earlier and Later
     * Trains rows do nothing when tapped.
     */
    public TicketAdapter() {

    }

    public TicketAdapter(Context context, AdvanceTicketsFragment advanceTicketsFragment) {
        this.context = context;
        this.advanceTicketsFragment = advanceTicketsFragment;
    }

    public TicketAdapter(Context context, FlexibleTicketsFragment flexibleTicketsFragment) {
        this.context = context;
        this.flexibleTicketsFragment = flexibleTicketsFragment;
    }

    public ArrayList<Ticket> getTickets() {
        return tickets;
    }

    /**
     * Rebuilds every section from scratch and then tells the library that everything changed. For
     * example, the tickets [TRAINS_BEFORE, A on route r1, B on route r1, C on route r2] give three
     * sections: an earlier-trains section holding the marker, a date section for r1 holding A and
     * B, and a date section for r2 holding C. Only adjacent tickets are merged, so the routes r1,
     * r2, r1 give three date sections.
     */
    public void setTickets(ArrayList<Ticket> tickets, Search search) {
        this.tickets = tickets;
        this.search = search;
        // Route id of the section that is currently open; each ticket's route id is compared with
        // it to detect a route change.
        String tempHeaderId = "";
        // Return departure time from the most recent return-journey section; it is copied into
        // every later date section, single ones included.
        String tempReturnDate = "";
        Section section = null;
        sections.clear();
        for (Ticket t : tickets) {
            // A marker always closes the open section and opens its own. tempHeaderId is not reset
            // here, so a next ticket whose route id equals the one before the marker joins the
            // marker's section.
            if (t.getTicketId().equals("TRAINS_BEFORE")) {
                if (section != null) {
                    sections.add(section);
                }

                section = new Section();
                section.type = HEADER_TYPE_TICKETS_BEFORE;
            } else {
                // Single journeys are grouped by outbound route id and all others by return route
                // id.
                if (t.getJourneyType().equals("Single")) {
                    // Create a new section if this is the first iteration or if the route is
                    // different.
                    if (!t.getOutboundRoute().getRouteId().equals(tempHeaderId)) {
                        if (section != null) {
                            sections.add(section);
                        }

                        section = new Section();
                        tempHeaderId = t.getOutboundRoute().getRouteId();
                        section.type = HEADER_TYPE_DATE;
                        section.routeId = tempHeaderId;
                        // The header's departure date, duration and changes always come from the
                        // outbound route, here and in the return branch.
                        section.departureDate = t.getOutboundRoute().getDepartureTime();
                        section.returnDate = tempReturnDate;
                        section.departureDuration = Utils.formatDurationTime(t.getOutboundRoute().getDuration());
                        section.departureNumOfChanges = Utils.formatNumOfChanges(t.getOutboundRoute().getRouteParts().size());
                    }
                } else if (!t.getReturnRoute().getRouteId().equals(tempHeaderId)) {
                    if (section != null) {
                        sections.add(section);
                    }

                    section = new Section();
                    tempHeaderId = t.getReturnRoute().getRouteId();
                    tempReturnDate = t.getReturnRoute().getDepartureTime();
                    section.type = HEADER_TYPE_DATE;
                    section.routeId = tempHeaderId;
                    section.departureDate = t.getOutboundRoute().getDepartureTime();
                    section.returnDate = tempReturnDate;
                    section.departureDuration = Utils.formatDurationTime(t.getOutboundRoute().getDuration());
                    section.departureNumOfChanges = Utils.formatNumOfChanges(t.getOutboundRoute().getRouteParts().size());
                    section.returnDuration = Utils.formatDurationTime(t.getReturnRoute().getDuration());
                    section.returnNumOfChanges = Utils.formatNumOfChanges(t.getReturnRoute().getRouteParts().size());
                }
            }

            // A ticket met while no section is open is kept in tickets but is not stored in any
            // section.
            if (section != null) {
                section.tickets.add(t);
            }
        }

        // Adds the section that is still open when the loop ends, if any (an empty list opens
        // none). Afterwards every adjacent run has been added exactly once.
        if (section != null) {
            sections.add(section);
        }
        // Invalidates all sections at once, because the rebuild may have changed every section's
        // size and type.
        notifyAllSectionsDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {
        return sections.size();
    }

    @Override
    public int getNumberOfItemsInSection(int sectionIndex) {
        // A marker section counts the marker itself as an item, so it shows an item row as well as
        // its header.
        return sections.get(sectionIndex).tickets.size();
    }

    @Override
    public boolean doesSectionHaveHeader(int sectionIndex) {
        // Every section has a header, which is why setTickets gives every section a type.
        return true;
    }

    @Override
    public boolean doesSectionHaveFooter(int sectionIndex) {
        // Only the last section gets the Later Trains footer; with no sections the index is never
        // asked for.
        return sectionIndex == sections.size() - 1;
    }

    @Override
    public int getSectionHeaderUserType(int sectionIndex) {
        // Returns HEADER_TYPE_TICKETS_BEFORE or HEADER_TYPE_DATE, as set in setTickets.
        return sections.get(sectionIndex).type;
    }

    @Override
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        TicketAdapter.Section section = sections.get(sectionIndex);
        // Item type 2 is the marker, 1 is a TrainAi ticket, and 0 is any other ticket, including
        // the empty-id no-tickets row; onCreateItemViewHolder maps these numbers back to layouts.
        if (section.tickets.get(itemIndex).getTicketId().equals("TRAINS_BEFORE")) {
            return 2;
        } else if (section.tickets.get(itemIndex).getIsTrainAi()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Refreshes the shared context from the parent, which the click handlers later use to
        // start activities and change fragments.
        context = parent.getContext();

        if (itemType == 0) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View child = inflater.inflate(R.layout.item_normal_ticket, parent, false);
            return new NormalTicketVH(child);
        } else if (itemType == 1) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View child = inflater.inflate(R.layout.item_trainai_ticket, parent, false);
            return new TrainAiTicketVH(child);
        } else {
            // Any type other than 0 or 1, which setTickets only produces for the marker's 2, gets
            // an empty holder that binding never fills.
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View child = inflater.inflate(R.layout.item_empty_ticket, parent, false);
            return new EmptyItemVH(child);
        }
    }

    @Override
    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        // There is only one footer type, so every footer uses the Later Trains layout.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View child = inflater.inflate(R.layout.tickets_after_footer, parent, false);
        return new TicketsAfterVH(child);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        switch (headerType) {
            case HEADER_TYPE_TICKETS_BEFORE:
                final View ticketsBeforeHeader = inflater.inflate(R.layout.tickets_before_header, parent, false);
                return new TicketsBeforeVH(ticketsBeforeHeader);
            case HEADER_TYPE_DATE:
                final View dateHeaderView = inflater.inflate(R.layout.item_ticket_date_header, parent, false);
                return new TicketDateVH(dateHeaderView);
            default:
                // Reached only if a section type other than the two constants is ever stored.
                throw new IllegalArgumentException("Unrecognized headerType: " + headerType);
        }
    }

    @Override
    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        // A plain full-width view with wrap-content height, used for the ghost header holder; it
        // carries no data.
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GhostHeaderViewHolder(view);
    }

    /**
     * Branches on the ticket itself rather than on itemType: an empty id, the marker, a TrainAi
     * ticket or a normal ticket. Each cast relies on the holder that onCreateItemViewHolder built
     * for the type getSectionItemUserType gave the same ticket.
     */
    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, final int sectionIndex, final int itemIndex, int itemType) {
        final Section section = sections.get(sectionIndex);
        final Ticket ticket = section.tickets.get(itemIndex);
        // An empty ticket id marks a placeholder. Only the no-tickets view is shown and the card
        // gets a 15 dp bottom margin; no text or listeners are set.
        if (ticket.getTicketId().equals("")) {
            final NormalTicketVH itemVH = (NormalTicketVH) viewHolder;
            // Keeping the holder out of the recycled pool stops its changed visibility, margins
            // and listeners from being carried over to another ticket.
            viewHolder.setIsRecyclable(false);

            itemVH.no_tickets.setVisibility(View.VISIBLE);
            // The cast requires the card's parent in the item layout to be a LinearLayout, or it
            // throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.normal_ticket_card.getLayoutParams();
            params.setMargins(0, 0, 0, Utils.dpAsPixels(15));
            itemVH.normal_ticket_card.setLayoutParams(params);
        } else if (ticket.getTicketId().equals("TRAINS_BEFORE")) {
        } else if (ticket.getIsTrainAi()) {
            final TrainAiTicketVH itemVH = (TrainAiTicketVH) viewHolder;
            viewHolder.setIsRecyclable(false);

            // Each amount is cut to its int value, turned into decimal digits and passed through
            // Utils.insertDecPoint for display.
            String ticketPrice = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));
            String equivalentPrice = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getEquivalentPrice().intValue()));
            String actualSaving = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getActualSaving().intValue()));
            itemVH.trainai_ticket_type.setText(ticket.getDetails().getType());
            itemVH.trainai_ticket_desc.setText(ticket.getDetails().getDescription());
            // The old price and the saving use the same conversion; the saving is shown inside the
            // "You Save" phrase.
            itemVH.trainai_ticket_price.setText("£" + ticketPrice);
            itemVH.old_price.setText("£" + equivalentPrice);
            itemVH.actual_saving.setText("You Save £" + actualSaving);
            itemVH.trainai_ticket_additional_info.setText(ticket.getDetails().getAdditionalInfo());

            // Bottom-margin rule: a lone ticket and the last ticket of a section get 15 dp, the
            // first ticket gets none, and middle tickets keep the layout's own margin. For
            // example, in a section of three, item 0 gets 0, item 1 is left untouched and item 2
            // gets 15 dp.
            if (itemIndex == 0 && itemIndex == (section.tickets.size() - 1)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.trainai_ticket_card.getLayoutParams();
                params.setMargins(0, 0, 0, Utils.dpAsPixels(15));
                itemVH.trainai_ticket_card.setLayoutParams(params);
            } else {
                if (itemIndex == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.trainai_ticket_card.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    itemVH.trainai_ticket_card.setLayoutParams(params);
                }
                if (itemIndex == section.tickets.size() - 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.trainai_ticket_card.getLayoutParams();
                    params.setMargins(0, 0, 0, Utils.dpAsPixels(15));
                    itemVH.trainai_ticket_card.setLayoutParams(params);
                }
            }

            // Tapping the card builds a TicketBookingFragment whose arguments carry the ticket,
            // the search and both routes, and hands it to the host activity under the fragment's
            // class name.
            itemVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketBookingFragment fragment = new TicketBookingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Ticket", ticket);
                    bundle.putSerializable("SearchValues", search);
                    bundle.putSerializable("DepartureResponseItem", ticket.getOutboundRoute());
                    bundle.putSerializable("ReturnResponseItem", ticket.getReturnRoute());
                    fragment.setArguments(bundle);
                    ((SearchDetailActivity) context).changeFragment(fragment, fragment.getClass().getName());
                }
            });

            itemVH.trainai_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores a tap that comes within 1000 ms of the last accepted tap on any info
                    // icon. For example, taps at 5000, 5600 and 6100 ms open only the first and
                    // the third, since 600 < 1000 and 1100 is not.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    // The time is stored before the activity starts, so a second tap made during
                    // the launch is rejected.
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The detail activity gets the same four extras as the booking fragment.
                    Intent intent = new Intent(context, TrainAiTicketDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Ticket", ticket);
                    bundle.putSerializable("SearchValues", search);
                    bundle.putSerializable("DepartureResponseItem", ticket.getOutboundRoute());
                    bundle.putSerializable("ReturnResponseItem", ticket.getReturnRoute());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Applies the bottom-entry transition to the host activity right after
                    // startActivity.
                    Utils.enterFromBottomTransition((SearchDetailActivity) context);
                }
            });
        } else {
            // Unlike the placeholder branch, this branch explicitly shows the card and hides the
            // no-tickets view.
            final NormalTicketVH itemVH = (NormalTicketVH) viewHolder;
            viewHolder.setIsRecyclable(false);

            // The price uses the same int-then-insertDecPoint conversion as the TrainAi branch;
            // the normal card has no old price or saving.
            String ticketPrice = Utils.insertDecPoint(Integer.toString(ticket.getPriceBreakdown().getTicketPrice().intValue()));
            itemVH.normal_ticket_card.setVisibility(View.VISIBLE);
            itemVH.no_tickets.setVisibility(View.GONE);
            itemVH.normal_ticket_type.setText(ticket.getDetails().getType());
            itemVH.normal_ticket_desc.setText(ticket.getDetails().getDescription());
            itemVH.normal_ticket_price.setText("£" + ticketPrice);
            itemVH.normal_ticket_additional_info.setText(ticket.getDetails().getAdditionalInfo());

            // Same bottom-margin rule as for TrainAi cards: a lone or last ticket gets 15 dp, the
            // first gets 0, and middle tickets are left untouched.
            if (itemIndex == 0 && itemIndex == (section.tickets.size() - 1)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.normal_ticket_card.getLayoutParams();
                params.setMargins(0, 0, 0, Utils.dpAsPixels(15));
                itemVH.normal_ticket_card.setLayoutParams(params);
            } else {
                if (itemIndex == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.normal_ticket_card.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    itemVH.normal_ticket_card.setLayoutParams(params);
                }
                if (itemIndex == section.tickets.size() - 1) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemVH.normal_ticket_card.getLayoutParams();
                    params.setMargins(0, 0, 0, Utils.dpAsPixels(15));
                    itemVH.normal_ticket_card.setLayoutParams(params);
                }
            }

            // Same booking fragment arguments and navigation as a TrainAi card tap.
            itemVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TicketBookingFragment fragment = new TicketBookingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Ticket", ticket);
                    bundle.putSerializable("SearchValues", search);
                    bundle.putSerializable("DepartureResponseItem", ticket.getOutboundRoute());
                    bundle.putSerializable("ReturnResponseItem", ticket.getReturnRoute());
                    fragment.setArguments(bundle);
                    ((SearchDetailActivity) context).changeFragment(fragment, fragment.getClass().getName());
                }
            });

            itemVH.normal_info_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    Intent intent = new Intent(context, NormalTicketDetailActivity.class);
                    // Only the first ticket leg is read. An extra is added only when that leg's
                    // direction has a non-null ticket type code, and the value stored is the
                    // ticket description.
                    if (ticket.getTicketLegs().get(0).getOutbound().getTicketTypeCode() != null) {
                        intent.putExtra("com.dorrevik.trainai.fragments.OUTBOUND_CODE", ticket.getTicketLegs().get(0).getOutbound().getTicketDescription());
                    }
                    // The inbound extra is considered only for return searches; because isReturn
                    // is checked first, getInbound is not called for single searches.
                    if (search.isReturn() && ticket.getTicketLegs().get(0).getInbound().getTicketTypeCode() != null) {
                        intent.putExtra("com.dorrevik.trainai.fragments.INBOUND_CODE", ticket.getTicketLegs().get(0).getInbound().getTicketDescription());
                    }
                    context.startActivity(intent);
                    Utils.enterFromBottomTransition((SearchDetailActivity) context);
                }
            });
        }
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
        // For a marker section, only the header type matters; the date fields of the section are
        // read only in the date case.
        final Section section = sections.get(sectionIndex);

        switch (headerType) {
            case HEADER_TYPE_TICKETS_BEFORE:
                final TicketsBeforeVH headerVH = (TicketsBeforeVH) viewHolder;
                headerVH.tickets_before.setText("Earlier Trains");

                // Tapping asks the visible fragment for an earlier page anchored on
                // tickets.get(1), the second entry in the list; when a marker heads the list, this
                // is the first real ticket. A list with fewer than two entries makes get(1) throw.
                headerVH.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (flexibleTicketsFragment != null && flexibleTicketsFragment.isVisible()) {
                            String departureRouteId = tickets.get(1).getOutboundRoute().getRouteId();
                            String departureDateTime = tickets.get(1).getOutboundRoute().getDepartureTime();
                            // A return search also sends the anchor ticket's return route id and
                            // departure time; a single search sends only the outbound values.
                            if (search.isReturn()) {
                                String returnRouteId = tickets.get(1).getReturnRoute().getRouteId();
                                String returnDateTime = tickets.get(1).getReturnRoute().getDepartureTime();
                                // The flexible fragment passes 0 and the advance fragment passes 1
                                // in the argument after the railcard. The flag just before the
                                // device id is true for Earlier Trains and false for the footer's
                                // Later Trains requests.
                                flexibleTicketsFragment.getReturnTickets(returnDateTime,
                                        search.getAdults(),
                                        search.getChildren(),
                                        search.getRailCard(),
                                        0,
                                        search.getFareClass(),
                                        departureRouteId,
                                        returnRouteId,
                                        false,
                                        true,
                                        search.getFromUIC(),
                                        search.getToUIC(),
                                        departureDateTime,
                                        true,
                                        search.getDeviceId(),
                                        Utils.requestId(),
                                        search.getSessionId(),
                                        search.getVersion());
                            } else {
                                flexibleTicketsFragment.getSingleTickets(search.getAdults(),
                                        search.getChildren(),
                                        search.getRailCard(),
                                        0,
                                        search.getFareClass(),
                                        departureRouteId,
                                        true,
                                        false,
                                        search.getFromUIC(),
                                        search.getToUIC(),
                                        departureDateTime,
                                        true,
                                        search.getDeviceId(),
                                        Utils.requestId(),
                                        search.getSessionId(),
                                        search.getVersion());
                            }
                            // Empties the shared ticket list once the request has been made; the
                            // sections built from it stay in place until setTickets runs again.
                            tickets.clear();
                        }

                        // Checked separately from the flexible block; each constructor sets only
                        // one of the two fragment fields.
                        if (advanceTicketsFragment != null && advanceTicketsFragment.isVisible()) {
                            String departureRouteId = tickets.get(1).getOutboundRoute().getRouteId();
                            String departureDateTime = tickets.get(1).getOutboundRoute().getDepartureTime();
                            if (search.isReturn()) {
                                String returnRouteId = tickets.get(1).getReturnRoute().getRouteId();
                                String returnDateTime = tickets.get(1).getReturnRoute().getDepartureTime();
                                advanceTicketsFragment.getReturnTickets(returnDateTime,
                                        search.getAdults(),
                                        search.getChildren(),
                                        search.getRailCard(),
                                        1,
                                        search.getFareClass(),
                                        departureRouteId,
                                        returnRouteId,
                                        false,
                                        true,
                                        search.getFromUIC(),
                                        search.getToUIC(),
                                        departureDateTime,
                                        true,
                                        search.getDeviceId(),
                                        Utils.requestId(),
                                        search.getSessionId(),
                                        search.getVersion());
                            } else {
                                advanceTicketsFragment.getSingleTickets(search.getAdults(),
                                        search.getChildren(),
                                        search.getRailCard(),
                                        1,
                                        search.getFareClass(),
                                        departureRouteId,
                                        true,
                                        false,
                                        search.getFromUIC(),
                                        search.getToUIC(),
                                        departureDateTime,
                                        true,
                                        search.getDeviceId(),
                                        Utils.requestId(),
                                        search.getSessionId(),
                                        search.getVersion());
                            }
                            tickets.clear();
                        }
                    }
                });
                break;
            case HEADER_TYPE_DATE:
                final TicketDateVH headerDateVH = (TicketDateVH) viewHolder;
                // The departure summary's layout params are edited in place and assigned back in
                // both branches below.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerDateVH.departure_duration_and_changes_layout.getLayoutParams();

                // The return duration and changes are set even for single sections, where they may
                // be null; the return views are hidden further down when no return date parses.
                headerDateVH.departure_duration.setText(section.departureDuration);
                headerDateVH.departure_changes.setText(section.departureNumOfChanges);
                headerDateVH.return_duration.setText(section.returnDuration);
                headerDateVH.return_changes.setText(section.returnNumOfChanges);

                // A date that fails to parse is logged and leaves its Date null, so its text is
                // skipped; for the return date, this also hides the return rows.
                Date departureDateTemp = null;
                Date returnDateTemp = null;
                try {
                    departureDateTemp = Utils.serverDateFormat.parse(section.departureDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                try {
                    returnDateTemp = Utils.serverDateFormat.parse(section.returnDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Dates are parsed with Utils.serverDateFormat and shown with
                // Utils.dateTimeFormat.
                if (departureDateTemp != null) {
                    String departureDate = Utils.dateTimeFormat.format(departureDateTemp);
                    headerDateVH.departure_date_txt.setText(departureDate);
                }
                if (returnDateTemp != null) {
                    String returnDate = Utils.dateTimeFormat.format(returnDateTemp);
                    headerDateVH.return_date_layout.setVisibility(View.VISIBLE);
                    headerDateVH.return_date_txt.setText(returnDate);
                    headerDateVH.return_duration_and_changes_layout.setVisibility(View.VISIBLE);
                    // With a return row present, the departure summary sits below the departure
                    // date. A recycled header may still hold the other rule.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.BELOW, R.id.departure_date_layout);
                    headerDateVH.departure_duration_and_changes_layout.setLayoutParams(params);
                } else {
                    // With no return date, the return rows are hidden and the departure summary
                    // moves to the right edge; BELOW is removed in case this header was last bound
                    // with a return.
                    headerDateVH.return_date_layout.setVisibility(View.GONE);
                    headerDateVH.return_duration_and_changes_layout.setVisibility(View.GONE);
                    params.removeRule(RelativeLayout.BELOW);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    headerDateVH.departure_duration_and_changes_layout.setLayoutParams(params);
                }

                break;
            default:
                throw new IllegalArgumentException("Unrecognized headerType: " + headerType);
        }
    }

    @Override
    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int footerIndex, int footerType) {
        // footerIndex is a section index; since only the last section has a footer, it is always
        // sections.size() - 1.
        final Section section = sections.get(footerIndex);
        final TicketsAfterVH footerVH = (TicketsAfterVH) viewHolder;

        footerVH.tickets_after.setText("Later Trains");

        // Tapping asks the visible fragment for a later page anchored on the last entry in the
        // list. The request matches the Earlier Trains one except for the false flag before the
        // device id.
        footerVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flexibleTicketsFragment != null && flexibleTicketsFragment.isVisible()) {
                    String departureRouteId = tickets.get(tickets.size() - 1).getOutboundRoute().getRouteId();
                    String departureDateTime = tickets.get(tickets.size() - 1).getOutboundRoute().getDepartureTime();
                    if (search.isReturn()) {
                        String returnRouteId = tickets.get(tickets.size() - 1).getReturnRoute().getRouteId();
                        String returnDateTime = tickets.get(tickets.size() - 1).getReturnRoute().getDepartureTime();
                        flexibleTicketsFragment.getReturnTickets(returnDateTime,
                                search.getAdults(),
                                search.getChildren(),
                                search.getRailCard(),
                                0,
                                search.getFareClass(),
                                departureRouteId,
                                returnRouteId,
                                false,
                                true,
                                search.getFromUIC(),
                                search.getToUIC(),
                                departureDateTime,
                                false,
                                search.getDeviceId(),
                                Utils.requestId(),
                                search.getSessionId(),
                                search.getVersion());
                    } else {
                        flexibleTicketsFragment.getSingleTickets(search.getAdults(),
                                search.getChildren(),
                                search.getRailCard(),
                                0,
                                search.getFareClass(),
                                departureRouteId,
                                true,
                                false,
                                search.getFromUIC(),
                                search.getToUIC(),
                                departureDateTime,
                                false,
                                search.getDeviceId(),
                                Utils.requestId(),
                                search.getSessionId(),
                                search.getVersion());
                    }
                    // As with Earlier Trains, only the shared list is cleared; the sections stay
                    // until the next setTickets.
                    tickets.clear();
                }

                if (advanceTicketsFragment != null && advanceTicketsFragment.isVisible()) {
                    String departureRouteId = tickets.get(tickets.size() - 1).getOutboundRoute().getRouteId();
                    String departureDateTime = tickets.get(tickets.size() - 1).getOutboundRoute().getDepartureTime();
                    if (search.isReturn()) {
                        String returnRouteId = tickets.get(tickets.size() - 1).getReturnRoute().getRouteId();
                        String returnDateTime = tickets.get(tickets.size() - 1).getReturnRoute().getDepartureTime();
                        advanceTicketsFragment.getReturnTickets(returnDateTime,
                                search.getAdults(),
                                search.getChildren(),
                                search.getRailCard(),
                                1,
                                search.getFareClass(),
                                departureRouteId,
                                returnRouteId,
                                false,
                                true,
                                search.getFromUIC(),
                                search.getToUIC(),
                                departureDateTime,
                                false,
                                search.getDeviceId(),
                                Utils.requestId(),
                                search.getSessionId(),
                                search.getVersion());
                    } else {
                        advanceTicketsFragment.getSingleTickets(search.getAdults(),
                                search.getChildren(),
                                search.getRailCard(),
                                1,
                                search.getFareClass(),
                                departureRouteId,
                                true,
                                false,
                                search.getFromUIC(),
                                search.getToUIC(),
                                departureDateTime,
                                false,
                                search.getDeviceId(),
                                Utils.requestId(),
                                search.getSessionId(),
                                search.getVersion());
                    }
                    tickets.clear();
                }
            }
        });
    }

    /**
     * Footer holder for the Later Trains row; only its text view is looked up.
     */
    public class TicketsAfterVH extends FooterViewHolder {
        public TextView tickets_after;

        public TicketsAfterVH(View itemView) {
            super(itemView);
            tickets_after = (TextView) itemView.findViewById(R.id.tickets_after);
        }
    }

    /**
     * Header holder for the Earlier Trains row of a marker section.
     */
    public class TicketsBeforeVH extends HeaderViewHolder {
        public TextView tickets_before;

        public TicketsBeforeVH(View itemView) {
            super(itemView);
            tickets_before = (TextView) itemView.findViewById(R.id.tickets_before);
        }
    }

    /**
     * Holds every view the date header toggles. The departure summary's params are cast to
     * RelativeLayout.LayoutParams when bound, so its parent must be a RelativeLayout.
     */
    public class TicketDateVH extends HeaderViewHolder {
        public TextView departure_date_txt, return_date_txt, departure_duration, departure_changes, return_duration, return_changes;
        public LinearLayout return_date_layout, departure_duration_and_changes_layout, return_duration_and_changes_layout;

        public TicketDateVH(View itemView) {
            super(itemView);
            departure_date_txt = (TextView) itemView.findViewById(R.id.departure_date_txt);
            return_date_txt = (TextView) itemView.findViewById(R.id.return_date_txt);
            return_date_layout = (LinearLayout) itemView.findViewById(R.id.return_date_layout);
            departure_duration = (TextView) itemView.findViewById(R.id.departure_duration);
            departure_changes = (TextView) itemView.findViewById(R.id.departure_changes);
            return_duration = (TextView) itemView.findViewById(R.id.return_duration);
            return_changes = (TextView) itemView.findViewById(R.id.return_changes);
            departure_duration_and_changes_layout = (LinearLayout) itemView.findViewById(R.id.departure_duration_and_changes_layout);
            return_duration_and_changes_layout = (LinearLayout) itemView.findViewById(R.id.return_duration_and_changes_layout);
        }
    }

    /**
     * Holder for marker items; onBindItemViewHolder leaves it untouched.
     */
    public class EmptyItemVH extends ItemViewHolder {

        public EmptyItemVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Serves both normal tickets and the empty-id no-tickets row, which share one layout and
     * differ by which child is visible.
     */
    public class NormalTicketVH extends ItemViewHolder {

        public CustomTextView normal_ticket_type, normal_ticket_desc, normal_ticket_price, normal_ticket_additional_info;
        public CardView normal_ticket_cardview;
        public ImageView normal_info_icon;
        public RelativeLayout no_tickets, normal_ticket_card;

        public NormalTicketVH(View itemView) {
            super(itemView);
            normal_ticket_type = (CustomTextView) itemView.findViewById(R.id.normal_ticket_type);
            normal_ticket_desc = (CustomTextView) itemView.findViewById(R.id.normal_ticket_desc);
            normal_ticket_price = (CustomTextView) itemView.findViewById(R.id.normal_ticket_price);
            normal_ticket_additional_info = (CustomTextView) itemView.findViewById(R.id.normal_ticket_additional_info);
            normal_ticket_cardview = (CardView) itemView.findViewById(R.id.normal_ticket_cardview);
            normal_info_icon = (ImageView) itemView.findViewById(R.id.normal_info_icon);
            no_tickets = (RelativeLayout) itemView.findViewById(R.id.no_tickets);
            normal_ticket_card = (RelativeLayout) itemView.findViewById(R.id.normal_ticket_card);
            normal_info_icon.setVisibility(View.GONE);
        }
    }

    public class TrainAiTicketVH extends ItemViewHolder {

        public CustomTextView trainai_ticket_type, trainai_ticket_desc, trainai_ticket_price, old_price, actual_saving, trainai_ticket_additional_info;
        public CardView trainai_cardview;
        public ImageView trainai_info_icon;
        public RelativeLayout trainai_ticket_card;

        public TrainAiTicketVH(View itemView) {
            super(itemView);
            trainai_ticket_type = (CustomTextView) itemView.findViewById(R.id.trainai_ticket_type);
            trainai_ticket_desc = (CustomTextView) itemView.findViewById(R.id.trainai_ticket_desc);
            trainai_ticket_price = (CustomTextView) itemView.findViewById(R.id.trainai_ticket_price);
            old_price = (CustomTextView) itemView.findViewById(R.id.old_price);
            actual_saving = (CustomTextView) itemView.findViewById(R.id.actual_saving);
            trainai_ticket_additional_info = (CustomTextView) itemView.findViewById(R.id.trainai_ticket_additional_info);
            trainai_cardview = (CardView) itemView.findViewById(R.id.trainai_cardview);
            trainai_info_icon = (ImageView) itemView.findViewById(R.id.trainai_info_icon);
            trainai_ticket_card = (RelativeLayout) itemView.findViewById(R.id.trainai_ticket_card);
            // Adds strike-through to the old price while keeping the other paint flags it already
            // has.
            old_price.setPaintFlags(old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            trainai_info_icon.setVisibility(View.GONE);
        }
    }

    /**
     * One run of adjacent tickets plus the header data that setTickets computed for it once. A
     * marker section sets only type and tickets. Single-journey sections leave returnDuration and
     * returnNumOfChanges null.
     */
    class Section {
        /**
         * Either HEADER_TYPE_TICKETS_BEFORE or HEADER_TYPE_DATE.
         */
        int type;
        String routeId;
        /**
         * Kept as server-format strings and parsed with Utils.serverDateFormat each time the
         * header is bound.
         */
        String departureDate;
        String departureNumOfChanges;
        String departureDuration;
        String returnDate;
        String returnNumOfChanges;
        String returnDuration;
        /**
         * Filled in list order by setTickets and indexed directly by itemIndex in the count, type
         * and bind callbacks.
         */
        ArrayList<Ticket> tickets = new ArrayList<>();
    }
}
