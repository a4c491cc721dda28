// Stand-in for the app's rail backend, which cannot be had here (see the class comment).
package com.dorrevik.trainai.stubserver;

import com.dorrevik.trainai.stubserver.Timetable.Journey;
import com.dorrevik.trainai.stubserver.Timetable.Station;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the stand-in for the rail backend: fares in pence from distance, fare type, class,
 * travellers and railcard, and TrainAI split tickets (two tickets split at a calling point) with
 * their equivalent price and saving. A ticket id names everything its ticket is computed from,
 * so a booking can compute it again.
 */
final class Fares {

    static final int BOOKING_FEE = 200;

    /** One ticket offer: ANY (Anytime), OFF (Off-Peak) or ADV (Advance), whole or split at a station. */
    static final class Fare {
        final String kind, railcard;
        final int fareClass, adults, children;
        final Station split;
        final Journey out, ret;
        /**
         * Running total in pence, reset and refilled by json(); it is meaningful only after json()
         * or price() has run.
         */
        int price;

        Fare(String kind, int fareClass, int adults, int children, String railcard, Station split, Journey out, Journey ret) {
            this.kind = kind;
            this.fareClass = fareClass;
            // With no travellers at all the fare counts one adult, so a 0 adult, 0 child request
            // prices as 1 adult and id() shows 1.
            this.adults = adults + children == 0 ? 1 : adults;
            this.children = children;
            // Null or blank means no railcard, stored as "-"; anything else is trimmed and
            // upper-cased, so " fam " becomes FAM and gets the family child rate in party().
            this.railcard = railcard == null || railcard.trim().isEmpty() ? "-" : railcard.trim().toUpperCase();
            this.split = split;
            this.out = out;
            this.ret = ret;
        }

        String id() {
            // Fields are joined with | in the order decode reads them back (indices 0 to 8), using
            // the normalised adults and railcard, so equal requests give equal ids.
            return "T1|" + kind + "|" + fareClass + "|" + adults + "|" + children + "|" + railcard + "|"
                    + (split == null ? "-" : split.crs) + "|" + out.id() + "|" + (ret == null ? "-" : ret.id());
        }

        boolean advance() {
            return kind.equals("ADV");
        }

        /** The whole party's price for one adult fare, after class and railcard, each traveller rounded to 10p. */
        int party(double adultFare) {
            // First class costs 1.6 times Standard. With a railcard adults pay two thirds, and
            // children pay half the adult fare times 0.4 on FAM or two thirds on any other card;
            // without one, children pay half. Example: adultFare 1000p, Standard, FAM, 2 adults
            // and 1 child gives adult round10(666.7) = 670, child round10(200) = 200, party 1540.
            double cls = fareClass == 1 ? 1.6 : 1;
            boolean card = !railcard.equals("-");
            int adult = round10(adultFare * cls * (card ? 2 / 3.0 : 1));
            int child = round10(adultFare * cls * 0.5 * (!card ? 1 : railcard.equals("FAM") ? 0.4 : 2 / 3.0));
            return adults * adult + children * child;
        }

        String name(boolean returnFare) {
            String k = kind.equals("ANY") ? "Anytime" : kind.equals("OFF") ? "Off-Peak" : "Advance";
            return (fareClass == 1 ? "First " : "") + k + (returnFare ? " Return" : " Single");
        }

        /** An Outbound/Inbound part: one fare for one direction (or both, for a return fare). */
        JsonObject part(int price, boolean returnFare) {
            JsonObject p = new JsonObject();
            String validity = advance() ? "Only on the booked train" : returnFare ? "Out on the day shown, back within one month"
                    : kind.equals("OFF") ? "Off-peak trains on the day shown" : "Any train on the day shown";
            String route = advance() ? "Booked trains only" : "Any permitted route";
            p.addProperty("price", price);
            p.addProperty("ticketTypeCode", kind.equals("ANY") ? "Anytime" : kind.equals("OFF") ? "Off-Peak" : "Advance");
            p.addProperty("categoryCode", (fareClass == 1 ? "F" : "S") + kind.charAt(0) + (returnFare ? "R" : "S"));
            p.addProperty("categoryCodeDescription", name(returnFare));
            p.addProperty("routeCode", advance() ? "00700" : "00000");
            p.addProperty("routeDescription", route);
            p.addProperty("rtn", returnFare);
            p.addProperty("validityText", validity);
            JsonArray fields = new JsonArray();
            fields.add(field("Validity", validity));
            fields.add(field("Refunds", advance() ? "Not refundable" : "Refundable before travel, less an admin fee of up to £10"));
            fields.add(field("Route", route));
            JsonObject description = new JsonObject();
            description.add("fields", fields);
            p.add("ticketDescription", description);
            return p;
        }

        /** A TicketLeg from a to b; its prices are added to this.price. */
        JsonObject leg(Station a, Station b, int outMiles, int retMiles) {
            JsonObject l = new JsonObject();
            l.addProperty("from", a.name);
            l.addProperty("to", b.name);
            boolean returnFare = ret != null && !advance();
            l.addProperty("isReturn", returnFare);
            l.addProperty("return", returnFare);
            // A return is one fare for both directions, priced on outbound miles only: 1.9 times
            // the Anytime single for ANY, 0.68 times it for OFF. Advance and single journeys price
            // each direction through single(). Example: 100 miles gives anytime 4100p, so an ANY
            // return is 7790p for one adult.
            int outPrice = returnFare ? party(anytime(outMiles) * (kind.equals("ANY") ? 1.9 : 0.68)) : party(single(outMiles, out));
            l.add("outbound", part(outPrice, returnFare));
            price += outPrice;
            if (ret != null) {
                l.addProperty("inboundDeparture", ret.dep().format(Timetable.DATE_TIME));
                int inPrice = returnFare ? outPrice : party(single(retMiles, ret));
                l.add("inbound", part(inPrice, returnFare));
                // A return fare's inbound part repeats the outbound price for display but is not
                // added again; an Advance inbound single is added.
                price += returnFare ? 0 : inPrice;
            }
            return l;
        }

        double single(int miles, Journey j) {
            double a = anytime(miles);
            // OFF is 62% of Anytime; ADV is 40% to 55% of it, the step (0 to 15 hundredths) taken
            // from the hash of the first leg's train uid, so the same train always gives the same
            // Advance price and a decoded id reprices identically.
            return kind.equals("OFF") ? a * 0.62 : kind.equals("ADV") ? a * (0.40 + Math.abs(j.legs.get(0).train.uid().hashCode()) % 16 / 100.0) : a;
        }

        /** The Ticket object, or null when a split saves nothing. */
        JsonObject json() {
            // The reset is needed because leg() adds into price and price() may run json() again
            // on the same Fare.
            price = 0;
            JsonArray legs = new JsonArray();
            if (split == null) {
                legs.add(leg(out.from(), out.to(), out.miles(), ret == null ? 0 : ret.miles()));
            } else {
                // The first ticket covers origin to split both ways: outbound miles up to the
                // split, and the return's miles from the split onward (its total less its miles to
                // the split). The second covers split to destination with the remaining outbound
                // miles and the return's miles up to the split.
                int m = out.milesTo(split);
                int r = ret == null ? 0 : ret.milesTo(split);
                legs.add(leg(out.from(), split, m, ret == null ? 0 : ret.miles() - r));
                legs.add(leg(split, out.to(), out.miles() - m, r));
            }
            // A split is judged against the same fare unsplit, built afresh; for an unsplit fare
            // the saving is 0.
            int equivalent = split == null ? price : new Fare(kind, fareClass, adults, children, railcard, null, out, ret).price();
            int saving = equivalent - price;
            if (split != null && saving <= 0) {
                return null;
            }
            // The TrainAI fee is a tenth of the saving, rounded down by integer division: a saving
            // of 1234p gives 123p, so total is price + 200 + 123.
            int fee = saving / 10;
            JsonObject pb = new JsonObject();
            pb.addProperty("ticketPrice", price);
            pb.addProperty("bookingFee", BOOKING_FEE);
            pb.addProperty("trainAIFee", fee);
            pb.addProperty("total", price + BOOKING_FEE + fee);
            pb.addProperty("equivalentPrice", equivalent);
            pb.addProperty("actualSaving", saving);
            // Percentage to one decimal: a saving of 1234 on 7790 gives 1000 * 1234 / 7790 =
            // 158.4, rounded to 158, so 15.8.
            pb.addProperty("percentageSaving", Math.round(1000.0 * saving / equivalent) / 10.0);
            pb.addProperty("discount", 0);
            String travellers = adults + (adults == 1 ? " Adult" : " Adults")
                    + (children == 0 ? "" : ", " + children + (children == 1 ? " Child" : " Children"))
                    + (fareClass == 1 ? ", First class" : ", Standard class") + (railcard.equals("-") ? "" : ", " + railcard + " railcard");
            JsonObject details = new JsonObject();
            // Return wording is used only for a non-Advance return, matching how leg() priced it.
            details.addProperty("type", (split == null ? "" : "TrainAI ") + name(ret != null && !advance()));
            details.addProperty("description", travellers);
            details.addProperty("additionalInfo", split == null ? "Valid from " + out.from().name + " to " + out.to().name
                    : "Two tickets split at " + split.name + ". Stay on the same trains and show both tickets.");
            JsonObject t = new JsonObject();
            t.addProperty("ticketId", id());
            t.addProperty("journeyType", ret == null ? "Single" : "Return");
            t.addProperty("isTrainAi", split != null);
            t.addProperty("isAdvance", advance());
            t.add("priceBreakdown", pb);
            t.add("details", details);
            t.add("ticketLegs", legs);
            return t;
        }

        int price() {
            // json() runs here for its effect on price; this still works for a split that saves
            // nothing, where json() returns null.
            json();
            return price;
        }
    }

    static JsonObject field(String header, String body) {
        JsonObject f = new JsonObject();
        f.addProperty("header", header);
        f.addProperty("body", body);
        return f;
    }

    /** Adult Standard Anytime single in pence: dearer per mile the further you go. */
    static double anytime(int miles) {
        // Example: 100 miles gives 300 + 2800 + 1000 = 4100p; 10 miles gives 300 + 280 + 10 =
        // 590p.
        return 300 + 28 * miles + miles * miles / 10.0;
    }

    static int round10(double pence) {
        // Rounds half up to the nearest 10p with a floor of 10p, so 666.7 gives 670 and 3 gives
        // 10.
        return (int) Math.max(10, Math.round(pence / 10) * 10);
    }

    static boolean offPeak(Journey j) {
        DayOfWeek d = j.dep().getDayOfWeek();
        // Off-peak means a Saturday or Sunday departure, or a weekday one at or after 09:30; 09:29
        // on a Monday is peak.
        return d == DayOfWeek.SATURDAY || d == DayOfWeek.SUNDAY || !j.dep().toLocalTime().isBefore(LocalTime.of(9, 30));
    }

    /** Reads a ticket id back into its fare; null if it is not one. */
    static Fare decode(String ticketId) {
        try {
            // Quotes and outer spaces are stripped before splitting on |; a null, short or
            // non-numeric id throws and ends as null in the catch below.
            String[] p = ticketId.replace("\"", "").trim().split("\\|");
            Journey out = Timetable.decode(p[7]);
            Journey ret = p[8].equals("-") ? null : Timetable.decode(p[8]);
            Station split = p[6].equals("-") ? null : Timetable.STATIONS.get(p[6]);
            // Rejects a wrong version tag or kind, an outbound that does not decode, and a return
            // or split code that was given but did not resolve.
            if (!p[0].equals("T1") || !p[1].matches("ANY|OFF|ADV") || out == null || (ret == null) != p[8].equals("-")
                    || (split == null) != p[6].equals("-")) {
                return null;
            }
            Fare f = new Fare(p[1], Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[5], split, out, ret);
            // Rebuilding the id and comparing keeps only canonical ids: a lower-case railcard, 0
            // adults with 0 children, or padded numbers all change on rebuild and give null.
            return f.id().equals(ticketId.replace("\"", "").trim()) ? f : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The route and its next two (or, with arriveBy, its previous two), ascending. */
    static List<Journey> page(Journey j, boolean arriveBy) {
        List<Journey> list = new ArrayList<>();
        list.add(j);
        if (arriveBy) {
            // Searches from a minute after j's departure, or with arriveBy up to a minute before
            // its arrival, for two more journeys; all three are then ordered by departure.
            list.addAll(Timetable.search(j.from(), j.to(), j.arr().minusMinutes(1), true, 2));
        } else {
            list.addAll(Timetable.search(j.from(), j.to(), j.dep().plusMinutes(1), false, 2));
        }
        list.sort(Comparator.comparing(Journey::dep));
        return list;
    }

    /** MultipleTickets: TicketGroups for the chosen route (pair) and its neighbours. */
    static JsonArray groups(Journey out, Journey ret, boolean arriveBy, int ticketType, int fareClass, int adults, int children, String railcard) {
        JsonArray groups = new JsonArray();
        List<Journey[]> pairs = new ArrayList<>();
        if (ret == null) {
            for (Journey o : page(out, arriveBy)) {
                pairs.add(new Journey[] {o, null});
            }
        } else {
            // The outbound stays fixed and only returns leaving after it arrives are paired with
            // it, so a return trip may yield fewer than three groups.
            for (Journey r : page(ret, arriveBy)) {
                if (r.dep().isAfter(out.arr())) {
                    pairs.add(new Journey[] {out, r});
                }
            }
        }
        for (Journey[] pair : pairs) {
            Journey o = pair[0], r = pair[1];
            List<String> kinds = new ArrayList<>();
            // ticketType 1 offers Advance only; any other value offers Anytime and, when the
            // outbound leaves off-peak, Off-Peak too. Off-peak is not checked on the return.
            if (ticketType == 1) {
                // Advance fares are sold by one train company: none for a journey on two companies' trains.
                if (oneCompany(o) && (r == null || oneCompany(r))) {
                    kinds.add("ADV");
                }
            } else {
                kinds.add("ANY");
                if (offPeak(o)) {
                    kinds.add("OFF");
                }
            }
            JsonArray tickets = new JsonArray();
            // Kinds are added dearest first, so the last is the cheapest and the only one tried as
            // a split; with no kinds a group has no tickets but still lists its routes.
            String cheapest = kinds.isEmpty() ? null : kinds.get(kinds.size() - 1);
            JsonObject best = null;
            List<Station> calls = o.stations();
            // Only intermediate calling points are tried; an x where the return's milesTo is
            // negative is skipped. Among splits that save money the lowest ticket price wins, the
            // earlier station on ties.
            for (Station x : calls.subList(1, calls.size() - 1)) {
                if (cheapest == null || r != null && r.milesTo(x) < 0) {
                    continue;
                }
                JsonObject t = new Fare(cheapest, fareClass, adults, children, railcard, x, o, r).json();
                if (t != null && (best == null || price(t) < price(best))) {
                    best = t;
                }
            }
            if (best != null) {
                tickets.add(best);
            }
            // The best split goes first, followed by one whole-journey ticket per kind.
            for (String kind : kinds) {
                tickets.add(new Fare(kind, fareClass, adults, children, railcard, null, o, r).json());
            }
            JsonObject g = new JsonObject();
            g.add("outboundRoute", Timetable.json(o));
            if (r != null) {
                g.add("returnRoute", Timetable.json(r));
            }
            g.add("tickets", tickets);
            groups.add(g);
        }
        return groups;
    }

    static boolean oneCompany(Journey j) {
        for (Timetable.Leg l : j.legs) {
            // True only when every leg has the first leg's operator, so a one-leg journey is
            // always one company.
            if (!l.train.line.operator.equals(j.legs.get(0).train.line.operator)) {
                return false;
            }
        }
        return true;
    }

    static int price(JsonObject ticket) {
        // The ticket price alone, before the booking and TrainAI fees.
        return ticket.getAsJsonObject("priceBreakdown").get("ticketPrice").getAsInt();
    }
}
