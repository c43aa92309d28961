// Stand-in for the two web sites the fragments read (see README): the timetable and on-time pages
// of one host and the departure boards of another, served here on 127.0.0.1. Every page is worked
// out from the query, the clock and timetable.txt beside this file, in the lines the fragments parse.
package tog.tider.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Reads timetable.txt at construction, skipping blank and # rows, and turns each row into a Line:
 * name, days, first-last/every, delay, reason, and stations each given as name, minute offset and
 * track. It then serves three HTML pages on the loopback address. trains lists every run of the
 * lines that stop at a station and go on to another, sorted by departure. next keeps the first
 * NEXT runs at or after the clock's minute across today and tomorrow, adding 1440 minutes to
 * tomorrow's. rutetabell filters a weekday's runs by hour in both directions; erTogetIRute and
 * avganger format next with its delay and reason. Every request is answered 200 with UTF-8 HTML.
 */
public class StandInServer {
    /** How many departures the on-time page and the departure board show. */
    static final int NEXT = 5;

    private final HttpServer server;
    private final Clock clock;
    private final List<Line> lines = new ArrayList<>();

    /** One row of timetable.txt. */
    static final class Line {
        String name;
        String days;
        int first;
        int last;
        int every;
        int delay;
        String reason;
        List<String> stations = new ArrayList<>();
        List<Integer> minutes = new ArrayList<>();
        List<String> tracks = new ArrayList<>();
    }

    /** One train of a line at one station: start is its departure from the line's first station. */
    record Stop(Line line, int start, int at) {
        int time() {
            return start + line.minutes.get(at);
        }
    }

    public StandInServer(int port, Clock clock) throws IOException {
        this.clock = clock;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("timetable.txt"), StandardCharsets.UTF_8))) {
            for (String row; (row = reader.readLine()) != null; ) {
                if (!row.isBlank() && !row.startsWith("#")) {
                    lines.add(parse(row.split("\\|")));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve("/rutetider/rutetabell", this::rutetabell);
        serve("/rutetider/er-toget-i-rute", this::erTogetIRute);
        serve("/Jernbanen/Avganger-og-ankomster/", this::avganger);
    }

    private static Line parse(String[] fields) {
        Line line = new Line();
        line.name = fields[0].trim();
        line.days = fields[1].trim();
        String[] times = fields[2].trim().split("[-/]");
        line.first = minutes(times[0]);
        line.last = minutes(times[1]);
        line.every = Integer.parseInt(times[2]);
        line.delay = Integer.parseInt(fields[3].trim());
        line.reason = fields[4].trim();
        for (String station : fields[5].split(",")) {
            String[] words = station.trim().split(" ");
            int n = words.length;
            line.stations.add(String.join(" ", List.of(words).subList(0, n - 2)));
            line.minutes.add(Integer.parseInt(words[n - 2]));
            line.tracks.add(words[n - 1]);
        }
        return line;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    private static String time(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(String path, Function<Map<String, String>, String> page) {
        server.createContext(path, exchange -> {
            byte[] body = page.apply(query(exchange)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /**
     * The trains of day (1 = Monday) that stop at from and, when to is given, go on to to. A train
     * leaving from the line's last station is none.
     */
    private List<Stop> trains(int day, String from, String to) {
        List<Stop> stops = new ArrayList<>();
        for (Line line : lines) {
            int at = line.stations.indexOf(from);
            int end = to == null ? line.stations.size() - 1 : line.stations.indexOf(to);
            if (line.days.contains("" + day) && at >= 0 && end > at) {
                for (int start = line.first; start <= line.last; start += line.every) {
                    stops.add(new Stop(line, start, at));
                }
            }
        }
        stops.sort(Comparator.comparingInt(Stop::time));
        return stops;
    }

    /** The next NEXT trains from now, today's and then tomorrow's; times past midnight run on. */
    private List<Stop> next(String from, String to) {
        LocalDateTime now = LocalDateTime.now(clock);
        int minute = now.getHour() * 60 + now.getMinute();
        List<Stop> stops = new ArrayList<>();
        for (int d = 0; d < 2; d++) {
            for (Stop stop : trains(now.getDayOfWeek().plus(d).getValue(), from, to)) {
                if (stop.time() + d * 1440 >= minute && stops.size() < NEXT) {
                    stops.add(new Stop(stop.line, stop.start + d * 1440, stop.at));
                }
            }
        }
        return stops;
    }

    /**
     * The departures from fromStation to toStation on the day asked for, within the hours asked for,
     * then, under the heading "toStation - fromStation", the trains back within the return hours.
     */
    private String rutetabell(Map<String, String> query) {
        String from = query.getOrDefault("fromStation", "");
        String to = query.getOrDefault("toStation", "");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<h2>" + from + " - " + to + "</h2>\n");
        departures(page, query, "departure", from, to);
        page.append("<h2>").append(to).append(" - ").append(from).append("</h2>\n");
        departures(page, query, "return", to, from);
        return page.toString();
    }

    /** The trains from from to to within the hours hours + "TimeFrom" to hours + "TimeTo"; an end of 0 is the day's end. */
    private void departures(StringBuilder page, Map<String, String> query, String hours, String from, String to) {
        for (DayOfWeek day : DayOfWeek.values()) {
            if (query.containsKey(day.name().toLowerCase())) {
                int hourFrom = Integer.parseInt(query.getOrDefault(hours + "TimeFrom", "0"));
                int hourTo = Integer.parseInt(query.getOrDefault(hours + "TimeTo", "0"));
                for (Stop stop : trains(day.getValue(), from, to)) {
                    int departure = stop.time();
                    int arrival = stop.start + stop.line.minutes.get(stop.line.stations.indexOf(to));
                    if (departure / 60 >= hourFrom && (hourTo == 0 || departure / 60 <= hourTo)) {
                        page.append("<div class=\"depart\"><strong>").append(time(departure)).append("</strong></div>\n")
                                .append("<div class=\"arrive\"><strong>").append(time(arrival)).append("</strong></div>\n")
                                .append("<div class=\"duration\">").append((arrival - departure) / 60).append("t ")
                                .append((arrival - departure) % 60).append("m</div>\n")
                                .append("<div class=\"platform-track\"><span class=\"number\">")
                                .append(stop.line.tracks.get(stop.at)).append("</span></div>\n");
                    }
                }
            }
        }
    }

    /** The next trains from fromStation towards toStation, each on time or late with its reason. */
    private String erTogetIRute(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n");
        for (Stop stop : next(query.getOrDefault("fromStation", ""), query.getOrDefault("toStation", ""))) {
            Line line = stop.line;
            page.append("<div class=\"depart\"><strong>").append(time(stop.time())).append("</strong></div>\n")
                    .append("<div class=\"destination\">").append(line.name).append(" ")
                    .append(line.stations.get(line.stations.size() - 1)).append("</div>\n");
            if (line.delay == 0) {
                page.append("<div class=\"status head\">I rute</div>\n");
            } else {
                page.append("<div class=\"status head red\">Forsinket ").append(line.delay)
                        .append(" min. Klikk for info</div>\n<p class=\"red long hide\">\n<strong>Forsinket ")
                        .append(line.delay).append(" min</strong>\n").append(line.reason).append("\n</p>\n");
            }
        }
        return page.toString();
    }

    /** The next departures from station: time, destination, track, expected time when late, remark. */
    private String avganger(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<table>\n");
        for (Stop stop : next(query.getOrDefault("station", ""), null)) {
            Line line = stop.line;
            page.append("<tr><td align=\"left\" valign=\"top\" class=\"timestamp\" headers=\"departure\">\n")
                    .append(time(stop.time())).append("\n")
                    .append(line.stations.get(line.stations.size() - 1)).append("\n")
                    .append(line.tracks.get(stop.at)).append("\n")
                    .append(line.delay == 0 ? "" : time(stop.time() + line.delay)).append("\n")
                    .append(line.reason).append("\n</td></tr>\n");
        }
        return page.append("</table>\n").toString();
    }
}
