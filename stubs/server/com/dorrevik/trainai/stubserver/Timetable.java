// Stand-in for the app's rail backend, which cannot be had here (see the class comment).
package com.dorrevik.trainai.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the rail backend: a small timetable of real GB stations and lines,
 * the journeys between two stations, self-describing route ids and train positions.
 * Every line runs both ways, at a fixed interval, every day.
 */
final class Timetable {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:00");
    static final DateTimeFormatter HHMM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    static final int CHANGE_MINUTES = 5;

    static final class Station {
        final String crs, name, uic;
        final int platforms;

        Station(String crs, String name, String uic, int platforms) {
            this.crs = crs;
            this.name = name;
            this.uic = uic;
            this.platforms = platforms;
        }
    }

    static final class Line {
        final String id, operator, mode;
        final Station[] stops;
        final int[] minutes, miles;
        final int first, every, last;

        Line(String id, String operator, String mode, int first, int every, int last, String calls) {
            this.id = id;
            this.operator = operator;
            this.mode = mode;
            this.first = first;
            this.every = every;
            this.last = last;
            String[] parts = calls.split(",");
            stops = new Station[parts.length];
            minutes = new int[parts.length];
            miles = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                String[] p = parts[i].trim().split(" ");
                stops[i] = STATIONS.get(p[0]);
                minutes[i] = Integer.parseInt(p[1]);
                miles[i] = Integer.parseInt(p[2]);
            }
        }

        int indexOf(Station s) {
            for (int i = 0; i < stops.length; i++) {
                if (stops[i] == s) {
                    return i;
                }
            }
            return -1;
        }
    }

    static final Map<String, Station> STATIONS = new LinkedHashMap<>();
    static final Map<String, Line> LINES = new LinkedHashMap<>();

    private static void station(String crs, String name, String uic, int platforms) {
        STATIONS.put(crs, new Station(crs, name, uic, platforms));
    }

    private static void line(String id, String operator, int first, int every, int last, String calls) {
        LINES.put(id, new Line(id, operator, id.equals("LUL") ? "underground" : "train", first, every, last, calls));
    }

    static {
        // UIC = "70" + the station's 4-digit NLC + "0".
        station("KGX", "London Kings Cross", "7061210", 11);
        station("SVG", "Stevenage", "7061550", 5);
        station("PBO", "Peterborough", "7065700", 7);
        station("DON", "Doncaster", "7080090", 8);
        station("WKF", "Wakefield Westgate", "7084940", 2);
        station("LDS", "Leeds", "7084870", 17);
        station("YRK", "York", "7082630", 11);
        station("DAR", "Darlington", "7077660", 4);
        station("DHM", "Durham", "7077650", 2);
        station("NCL", "Newcastle", "7077280", 12);
        station("EDB", "Edinburgh", "7093280", 20);
        station("EUS", "London Euston", "7014440", 18);
        station("MKC", "Milton Keynes Central", "7015290", 6);
        station("SOT", "Stoke-on-Trent", "7011560", 5);
        station("SPT", "Stockport", "7029770", 4);
        station("MAN", "Manchester Piccadilly", "7029680", 14);
        station("COV", "Coventry", "7013250", 4);
        station("BHM", "Birmingham New Street", "7011270", 13);
        station("HUD", "Huddersfield", "7084730", 6);
        station("SHF", "Sheffield", "7084660", 8);
        station("DBY", "Derby", "7018500", 6);
        station("PAD", "London Paddington", "7030870", 14);
        station("RDG", "Reading", "7031490", 15);
        station("SWI", "Swindon", "7032020", 4);
        station("BRI", "Bristol Temple Meads", "7032310", 15);

        // id, operator, first and last departure from the first stop (minutes after midnight),
        // interval, then "CRS minutes miles" from the first stop.
        line("ECL", "LNER", 360, 30, 1230, "KGX 0 0, SVG 20 28, PBO 45 76, DON 98 156, WKF 118 176, LDS 132 186");
        line("ECE", "LNER", 375, 60, 1155, "KGX 0 0, PBO 48 76, DON 92 156, YRK 112 189, DAR 140 232, DHM 157 254, NCL 172 268, EDB 260 393");
        line("WCM", "Avanti West Coast", 380, 30, 1250, "EUS 0 0, MKC 33 50, SOT 85 146, SPT 117 178, MAN 127 184");
        line("WCB", "Avanti West Coast", 370, 30, 1240, "EUS 0 0, MKC 33 50, COV 60 94, BHM 82 113");
        line("TPE", "TransPennine Express", 365, 30, 1325, "MAN 0 0, HUD 30 26, LDS 55 43, YRK 80 68");
        line("GWR", "GWR", 360, 30, 1290, "PAD 0 0, RDG 25 36, SWI 55 77, BRI 97 118");
        line("XCN", "CrossCountry", 370, 60, 1150, "BRI 0 0, BHM 85 88, DBY 125 129, SHF 160 165, LDS 205 204, YRK 235 229, NCL 320 309");
        // Across London between the termini.
        line("LUL", "London Underground", 330, 5, 1420, "PAD 0 0, EUS 12 3, KGX 16 4");
    }

    /** Finds a station by UIC, CRS, name or the NLC inside a UIC, ignoring case and quotes. */
    static Station find(String key) {
        if (key == null) {
            return null;
        }
        String k = key.replace("\"", "").trim();
        String name = k.toLowerCase().replaceAll("[^a-z]", "");
        String digits = k.replaceAll("[^0-9]", "");
        for (Station s : STATIONS.values()) {
            if (s.uic.equals(k) || s.crs.equalsIgnoreCase(k) || (!name.isEmpty() && s.name.toLowerCase().replaceAll("[^a-z]", "").equals(name))
                    || (digits.length() >= 6 && digits.startsWith("70") && digits.substring(2, 6).equals(s.uic.substring(2, 6)))) {
                return s;
            }
        }
        return null;
    }

    /** One run of a line in one direction (0 = as listed, 1 = reversed), from its first stop at start. */
    static final class Train {
        final Line line;
        final int dir;
        final LocalDateTime start;

        Train(Line line, int dir, LocalDateTime start) {
            this.line = line;
            this.dir = dir;
            this.start = start;
        }

        int n() {
            return line.stops.length;
        }

        private int raw(int i) {
            return dir == 0 ? i : n() - 1 - i;
        }

        Station stop(int i) {
            return line.stops[raw(i)];
        }

        int minutes(int i) {
            return dir == 0 ? line.minutes[i] : line.minutes[n() - 1] - line.minutes[raw(i)];
        }

        int miles(int i) {
            return dir == 0 ? line.miles[i] : line.miles[n() - 1] - line.miles[raw(i)];
        }

        LocalDateTime time(int i) {
            return start.plusMinutes(minutes(i));
        }

        String uid() {
            return "TRN." + line.id + "." + dir + "." + start.format(STAMP);
        }

        /** A deterministic delay in minutes: one train in six runs late. */
        int delay() {
            int h = Math.abs(uid().hashCode());
            return h % 6 == 0 ? 3 + (h / 6) % 9 : 0;
        }

        String platform(int i) {
            return String.valueOf(1 + Math.abs((uid() + stop(i).crs).hashCode()) % stop(i).platforms);
        }

        static Train ofUid(String uid) {
            try {
                String[] p = uid.replace("\"", "").trim().split("\\.");
                Line line = LINES.get(p[1]);
                int dir = Integer.parseInt(p[2]);
                LocalDateTime start = LocalDateTime.parse(p[3], STAMP);
                if (!p[0].equals("TRN") || line == null || dir < 0 || dir > 1 || !runs(line, dir, start)) {
                    return null;
                }
                return new Train(line, dir, start);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private static int firstStart(Line line, int dir) {
        return line.first + dir * 10;
    }

    static boolean runs(Line line, int dir, LocalDateTime start) {
        int m = start.getHour() * 60 + start.getMinute() - firstStart(line, dir);
        return m >= 0 && m <= line.last - line.first && m % line.every == 0;
    }

    /** The first train of line/dir that leaves stop i (direction index) at or after notBefore. */
    static Train next(Line line, int dir, int i, LocalDateTime notBefore) {
        LocalDateTime from = notBefore.minusMinutes(new Train(line, dir, notBefore).minutes(i));
        int m = from.getHour() * 60 + from.getMinute() + (from.getSecond() > 0 ? 1 : 0) - firstStart(line, dir);
        int start = firstStart(line, dir) + (m <= 0 ? 0 : (m + line.every - 1) / line.every * line.every);
        LocalDate date = from.toLocalDate();
        if (start > line.last + dir * 10) {
            date = date.plusDays(1);
            start = firstStart(line, dir);
        }
        return new Train(line, dir, date.atStartOfDay().plusMinutes(start));
    }

    /** A ride on one train from stop board to stop alight (direction indexes). */
    static final class Leg {
        final Train train;
        final int board, alight;

        Leg(Train train, int board, int alight) {
            this.train = train;
            this.board = board;
            this.alight = alight;
        }

        LocalDateTime dep() {
            return train.time(board);
        }

        LocalDateTime arr() {
            return train.time(alight);
        }

        String code() {
            return train.line.id + "-" + train.dir + "-" + train.start.format(STAMP) + "-" + board + "-" + alight;
        }
    }

    /** A journey: one or more legs, changing trains at the same station. */
    static final class Journey {
        final List<Leg> legs;

        Journey(List<Leg> legs) {
            this.legs = legs;
        }

        LocalDateTime dep() {
            return legs.get(0).dep();
        }

        LocalDateTime arr() {
            return legs.get(legs.size() - 1).arr();
        }

        Station from() {
            return legs.get(0).train.stop(legs.get(0).board);
        }

        Station to() {
            Leg l = legs.get(legs.size() - 1);
            return l.train.stop(l.alight);
        }

        String id() {
            StringBuilder sb = new StringBuilder("R1");
            for (Leg l : legs) {
                sb.append('.').append(l.code());
            }
            return sb.toString();
        }

        /** The stations called at, in order, each once. */
        List<Station> stations() {
            List<Station> list = new ArrayList<>();
            for (Leg l : legs) {
                for (int i = l.board; i <= l.alight; i++) {
                    if (list.isEmpty() || list.get(list.size() - 1) != l.train.stop(i)) {
                        list.add(l.train.stop(i));
                    }
                }
            }
            return list;
        }

        /** Miles travelled from the start of the journey to station s, or -1 if it does not call there. */
        int milesTo(Station s) {
            int done = 0;
            for (Leg l : legs) {
                for (int i = l.board; i <= l.alight; i++) {
                    if (l.train.stop(i) == s) {
                        return done + l.train.miles(i) - l.train.miles(l.board);
                    }
                }
                done += l.train.miles(l.alight) - l.train.miles(l.board);
            }
            return -1;
        }

        int miles() {
            return milesTo(to());
        }

        int delay() {
            return legs.get(legs.size() - 1).train.delay();
        }
    }

    /** Decodes a route id made by Journey.id(); null if it is not one. */
    static Journey decode(String routeId) {
        if (routeId == null) {
            return null;
        }
        try {
            String[] p = routeId.replace("\"", "").trim().split("\\.");
            if (p.length < 2 || !p[0].equals("R1")) {
                return null;
            }
            List<Leg> legs = new ArrayList<>();
            for (int k = 1; k < p.length; k++) {
                String[] q = p[k].split("-");
                Train t = Train.ofUid("TRN." + q[0] + "." + q[1] + "." + q[2]);
                int board = Integer.parseInt(q[3]);
                int alight = Integer.parseInt(q[4]);
                if (t == null || board < 0 || alight >= t.n() || board >= alight) {
                    return null;
                }
                if (!legs.isEmpty()) {
                    Leg prev = legs.get(legs.size() - 1);
                    if (prev.train.stop(prev.alight) != t.stop(board) || t.time(board).isBefore(prev.arr())) {
                        return null;
                    }
                }
                legs.add(new Leg(t, board, alight));
            }
            return new Journey(legs);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One ride of a plan: a line, a direction and the stops to board and leave at. */
    private static final class Hop {
        final Line line;
        final int dir, board, alight;

        Hop(Line line, Station from, Station to) {
            this.line = line;
            int a = line.indexOf(from), b = line.indexOf(to);
            dir = a < b ? 0 : 1;
            int n = line.stops.length;
            board = dir == 0 ? a : n - 1 - a;
            alight = dir == 0 ? b : n - 1 - b;
        }
    }

    /** The ways from one station to another with the fewest changes (up to two). */
    private static List<List<Hop>> plans(Station from, Station to) {
        List<List<Hop>> plans = new ArrayList<>();
        for (Line a : LINES.values()) {
            if (a.indexOf(from) >= 0 && a.indexOf(to) >= 0) {
                plans.add(list(new Hop(a, from, to)));
            }
        }
        for (int depth = 2; depth <= 3 && plans.isEmpty(); depth++) {
            for (Line a : LINES.values()) {
                if (a.indexOf(from) < 0) {
                    continue;
                }
                for (Station x : a.stops) {
                    if (x == from || x == to) {
                        continue;
                    }
                    for (Line b : LINES.values()) {
                        if (b == a || b.indexOf(x) < 0) {
                            continue;
                        }
                        if (depth == 2 && b.indexOf(to) >= 0) {
                            plans.add(list(new Hop(a, from, x), new Hop(b, x, to)));
                        }
                        if (depth == 3) {
                            for (Station y : b.stops) {
                                if (y == x || y == from || y == to) {
                                    continue;
                                }
                                for (Line c : LINES.values()) {
                                    if (c != a && c != b && c.indexOf(y) >= 0 && c.indexOf(to) >= 0) {
                                        plans.add(list(new Hop(a, from, x), new Hop(b, x, y), new Hop(c, y, to)));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return plans;
    }

    private static List<Hop> list(Hop... hops) {
        List<Hop> list = new ArrayList<>();
        for (Hop h : hops) {
            list.add(h);
        }
        return list;
    }

    /** Follows a plan from its first train, taking the first connection each time. */
    private static Journey follow(List<Hop> plan, Train first) {
        List<Leg> legs = new ArrayList<>();
        Train train = first;
        for (Hop h : plan) {
            if (!legs.isEmpty()) {
                LocalDateTime t = legs.get(legs.size() - 1).arr().plusMinutes(CHANGE_MINUTES);
                train = next(h.line, h.dir, h.board, t);
                if (train.time(h.board).isAfter(t.plusHours(6))) {
                    return null;
                }
            }
            legs.add(new Leg(train, h.board, h.alight));
        }
        return new Journey(legs);
    }

    /** True when another journey leaves no earlier, arrives no later and changes no more often. */
    private static boolean dominated(Journey j, List<Journey> all) {
        for (Journey k : all) {
            if (!k.dep().isBefore(j.dep()) && !k.arr().isAfter(j.arr()) && k.legs.size() <= j.legs.size()
                    && (k.dep().isAfter(j.dep()) || k.arr().isBefore(j.arr()) || k.legs.size() < j.legs.size())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Up to n journeys from one station to another: the first n leaving at or after time, or with
     * arriveBy the last n arriving by time. Journeys that another beats are left out. Ascending
     * by departure.
     */
    static List<Journey> search(Station from, Station to, LocalDateTime time, boolean arriveBy, int n) {
        LocalDateTime start = arriveBy ? time.minusHours(14) : time;
        LocalDateTime end = arriveBy ? time : time.plusHours(12);
        List<Journey> all = new ArrayList<>();
        for (List<Hop> plan : plans(from, to)) {
            Hop h = plan.get(0);
            for (Train t = next(h.line, h.dir, h.board, start); !t.time(h.board).isAfter(end);
                    t = next(h.line, h.dir, h.board, t.time(h.board).plusMinutes(1))) {
                Journey j = follow(plan, t);
                if (j != null && (!arriveBy || !j.arr().isAfter(time))) {
                    all.add(j);
                }
            }
        }
        Map<String, Journey> kept = new LinkedHashMap<>();
        for (Journey j : all) {
            if (!dominated(j, all)) {
                kept.putIfAbsent(j.dep() + "|" + j.arr() + "|" + j.legs.size(), j);
            }
        }
        List<Journey> list = new ArrayList<>(kept.values());
        list.sort(Comparator.comparing(Journey::dep).thenComparing(Journey::arr));
        return arriveBy ? list.subList(Math.max(0, list.size() - n), list.size()) : list.subList(0, Math.min(n, list.size()));
    }

    /** True when a later departure between the same stations arrives sooner. */
    static boolean overtaken(Journey j) {
        for (Journey later : search(j.from(), j.to(), j.dep().plusMinutes(1), false, 3)) {
            if (later.arr().isBefore(j.arr())) {
                return true;
            }
        }
        return false;
    }

    static String duration(LocalDateTime a, LocalDateTime b) {
        long m = java.time.Duration.between(a, b).toMinutes();
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    /** The route object the app reads (GetRouteRequest with its route_parts). */
    static JsonObject json(Journey j) {
        JsonObject r = new JsonObject();
        r.addProperty("routeId", j.id());
        r.addProperty("departure_time", j.dep().format(DATE_TIME));
        r.addProperty("arrival_time", j.arr().format(DATE_TIME));
        r.addProperty("duration", duration(j.dep(), j.arr()));
        Leg first = j.legs.get(0);
        r.addProperty("platform", first.train.platform(first.board));
        int delay = j.delay();
        r.addProperty("status", delay > 0 ? "LATE" : "ON TIME");
        if (delay > 0) {
            r.addProperty("eta", j.arr().plusMinutes(delay).format(HHMM));
        }
        r.addProperty("overtaken", overtaken(j));
        r.addProperty("departureTodAvailable", true);
        r.addProperty("departureTodAvailableMessage", "Collect at " + j.from().name + " up to 20 minutes before departure.");
        r.addProperty("trainAiPossible", j.stations().size() > 2);
        JsonArray parts = new JsonArray();
        for (Leg l : j.legs) {
            Station a = l.train.stop(l.board), b = l.train.stop(l.alight), end = l.train.stop(l.train.n() - 1);
            JsonObject p = new JsonObject();
            p.addProperty("train_uid", l.train.uid());
            p.addProperty("mode", l.train.line.mode);
            p.addProperty("from_point_name", a.name);
            p.addProperty("from_point_code", a.crs);
            p.addProperty("from_point_uic", a.uic);
            p.addProperty("to_point_name", b.name);
            p.addProperty("to_point_code", b.crs);
            p.addProperty("to_point_uic", b.uic);
            p.addProperty("destination", end.name);
            p.addProperty("destination_code", end.crs);
            p.addProperty("destination_uic", end.uic);
            p.addProperty("duration", duration(l.dep(), l.arr()));
            p.addProperty("departure_time", l.dep().format(HHMM));
            p.addProperty("departure_date", l.dep().toLocalDate().toString());
            p.addProperty("arrival_time", l.arr().format(HHMM));
            p.addProperty("arrival_date", l.arr().toLocalDate().toString());
            p.addProperty("departure_datetime", l.dep().format(DATE_TIME));
            p.addProperty("arrival_datetime", l.arr().format(DATE_TIME));
            parts.add(p);
        }
        r.add("route_parts", parts);
        return r;
    }

    /**
     * Train-location rows for stops from..to of a train (GetTrainLocation), with the train's
     * progress at now: STARTS HERE before it reaches the first row, then the last stop it reached
     * as ARRIVED (while standing there, or at its terminus) or DEPARTED.
     */
    static void rows(JsonArray out, Train t, int from, int to, LocalDateTime now) {
        int delay = t.delay();
        int reached = -1;
        for (int i = from; i <= to; i++) {
            if (!t.time(i).plusMinutes(delay).isAfter(now)) {
                reached = i;
            }
        }
        for (int i = from; i <= to; i++) {
            Station s = t.stop(i);
            JsonObject r = new JsonObject();
            r.addProperty("train_uid", t.uid());
            r.addProperty("origin_date", t.start.toLocalDate().toString());
            r.addProperty("mode", t.line.mode);
            r.addProperty("station_name", s.name);
            r.addProperty("station_code", s.crs);
            r.addProperty("station_uic", s.uic);
            r.addProperty("stop_type", i == from ? "LO" : i == to ? "LT" : "LI");
            r.addProperty("platform", t.platform(i));
            if (i < t.n() - 1) {
                r.addProperty("aimed_departure_time", t.time(i).format(HHMM));
            }
            if (i > 0) {
                r.addProperty("aimed_arrival_time", t.time(i).format(HHMM));
            }
            if (reached < 0 && i == from) {
                r.addProperty("status", "STARTS HERE");
            } else if (i == reached) {
                boolean standing = i == t.n() - 1 || now.isBefore(t.time(i).plusMinutes(delay + 2));
                r.addProperty("status", standing ? "ARRIVED" : "DEPARTED");
            }
            r.addProperty("train_status", delay > 0 ? "LATE" : "ON TIME");
            if (delay > 0) {
                r.addProperty("eta", t.time(i).plusMinutes(delay).format(HHMM));
            }
            r.addProperty("final_stop", t.stop(t.n() - 1).name);
            r.addProperty("operator_name", t.line.operator);
            out.add(r);
        }
    }
}
