/*
 * Turns arrival boards into time-sorted lines of the form "HH:MM FLIGHT ORIGIN", from three
 * inputs: an HTML page with an arrivals section followed by departures, an HTML table whose rows
 * carry a date column, and a nested JSON schedule. Both HTML parsers split on row closings and
 * pass each row through clean, which turns cell boundaries into " | " so the rest is regex work on
 * plain text. The table and JSON parsers build four-string records and hand them to consolidar for
 * sorting and de-duplication. The current Calendar is passed in, so filtering by "today" is
 * repeatable in tests.
 */
package br.calridor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parsers das listas de chegadas (HTML e JSON). Puro e testável. */
final class Fetcher {
    static final String URL_CHEGADAS = "https://www.planemapper.com/airports/CGR";

    /**
     * Order matters: script and style blocks go first with their contents, and cell closings
     * become " | " before the remaining tags are stripped, or the cell boundaries would vanish.
     * For example, "<td>LA 3456</td><td>10:05</td>" becomes "LA 3456 | 10:05 |".
     */
    static String clean(String s) {
        return s.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ")
                .replaceAll("(?i)</t[dh]>", " | ")
                .replaceAll("(?s)<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&amp;", "&").replace("&#39;", "'").replace("&quot;", "\"")
                .replace("&eacute;", "é").replace("&atilde;", "ã").replace("&aacute;", "á")
                .replace("&iacute;", "í").replace("&oacute;", "ó").replace("&ccedil;", "ç")
                .replaceAll("\\s+", " ").trim();
    }

    // Parser da página de chegadas do PlaneMapper (linhas com voo, HH:MM e origem)
    static List<String> parse(String html) {
        // Matching is case-insensitive and runs on a lowercased copy. The segment runs from the
        // arrivals heading to the next departures heading, falling back to the start or end of the
        // page when a marker is missing.
        String lower = html.toLowerCase(Locale.ROOT);
        int a = lower.indexOf("airport arrivals");
        if (a < 0) a = lower.indexOf("arrivals");
        if (a < 0) a = 0;
        int b = lower.indexOf("airport departures", a + 1);
        if (b < 0) b = lower.indexOf("departures", a + 1);
        if (b < 0) b = html.length();
        String seg = html.substring(a, b);
        // Groups are the flight code, hour, minute and the rest of the row. For example, "LA 3456
        // | 10:05 | Campinas | Landed" gives "LA 3456", 10, 05 and "Campinas | Landed".
        Pattern p = Pattern.compile("([A-Z0-9]{2}\\s?\\d{1,4})\\s*\\|?\\s*(\\d{1,2}):(\\d{2})\\b\\s*\\|?\\s*(.*)$");
        List<String> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        int prev = -1;
        for (String row : seg.split("(?i)</tr>")) {
            String r = clean(row);
            Matcher m = p.matcher(r);
            if (!m.find()) continue;
            int h = Integer.parseInt(m.group(2)), mi = Integer.parseInt(m.group(3));
            if (h > 23 || mi > 59) continue;
            // This is minutes since midnight, so 10:05 gives 605 and rows can be compared in time
            // order.
            int min = h * 60 + mi;
            if (prev >= 0 && min < prev) break;   // horário voltou para trás: encerra a lista
            prev = min;
            String voo = m.group(1).replace(" ", "");
            // Keeps only the text before the first remaining separator, so "Campinas | Landed"
            // becomes "Campinas".
            String orig = m.group(4).replaceAll("\\s*\\|\\s*$", "").replaceAll("\\s*\\|.*$", "").trim();
            if (orig.isEmpty()) orig = "origem não informada";
            String line = String.format(Locale.US, "%02d:%02d %s %s", h, mi, voo, orig);
            // The key joins the flight code and the minutes, e.g. "LA3456 605"; the space keeps
            // "LA12" at 345 apart from "LA123" at 45. The first row with that key wins.
            if (seen.add(voo + " " + min)) out.add(line);
        }
        return out;
    }

    // prefixos LA/JJ/G3/AD ganham o desempate entre voos duplicados
    static boolean preferido(String voo) {
        return voo.startsWith("LA") || voo.startsWith("G3") || voo.startsWith("AD") || voo.startsWith("JJ");
    }

    // Avionio: extrai só as linhas da data de hoje
    static final String[] MES_EN = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    /**
     * Both arrays are indexed by Calendar.MONTH, which is zero-based, so index 2 is March in
     * either language.
     */
    static final String[] MES_PT = {"jan", "fev", "mar", "abr", "mai", "jun", "jul", "ago", "set", "out", "nov", "dez"};
    /**
     * Matches a whole token such as "G3 1234" or "AD4567": two letters or digits, an optional
     * space, then 2 to 4 digits.
     */
    static final Pattern FLIGHT = Pattern.compile("^(?=[A-Z0-9]{2})[A-Z0-9]{2}\\s?\\d{2,4}$");

    /**
     * The year is not checked. "14 Mar" is true on 14 March, and "14 mar" matches too, since the
     * month is lowercased before comparing.
     */
    static boolean dataEhHoje(String cell, Calendar now) {
        Matcher m = Pattern.compile("^(\\d{1,2})\\s+([A-Za-zÀ-ÿ]{3})").matcher(cell);
        if (!m.find()) return false;
        String mon = m.group(2).toLowerCase(Locale.ROOT);
        int mi = now.get(Calendar.MONTH);
        return Integer.parseInt(m.group(1)) == now.get(Calendar.DAY_OF_MONTH)
                && (mon.equals(MES_EN[mi]) || mon.equals(MES_PT[mi]));
    }

    // colapsa duplicatas (= mesmo horário + origem); prefere prefixo preferido; devolve os rótulos ordenados por horário
    static List<String> consolidar(List<String[]> itens /* {hh, chave, voo, rótulo} */) {
        // Zero-padded "HH:MM" strings sort chronologically as text. The sort is stable and changes
        // the caller's list in place.
        Collections.sort(itens, (x, y) -> x[0].compareTo(y[0]));
        LinkedHashMap<String, String[]> m = new LinkedHashMap<>();
        for (String[] it : itens) {
            String[] cur = m.get(it[1]);
            // The first record for a time-and-origin key is kept. It is replaced only when it
            // lacks a preferred prefix and the newcomer has one, so G9 then LA keeps LA.
            // LinkedHashMap keeps the key's original position on replacement, so the output stays
            // time-ordered.
            if (cur == null || (!preferido(cur[2]) && preferido(it[2]))) m.put(it[1], it);
        }
        List<String> out = new ArrayList<>();
        for (String[] it : m.values()) out.add(it[3]);
        return out;
    }

    static List<String> parseAvionio(String html, Calendar now) {
        List<String[]> itens = new ArrayList<>();
        // Token order expected per row: time, date, optional IATA code, origin, then a flight code
        // further on. For example, ["10:05","14 Mar","VCP","Campinas","AD 4567"] gives "10:05
        // AD4567 Campinas (VCP)".
        for (String row : html.split("(?i)</tr>")) {
            String[] raw = clean(row).split("\\s*\\|\\s*");
            List<String> tk = new ArrayList<>();
            for (String t : raw) if (!t.trim().isEmpty()) tk.add(t.trim());
            int i = -1;
            for (int x = 0; x < tk.size(); x++) if (tk.get(x).matches("\\d{1,2}:\\d{2}")) { i = x; break; }
            if (i < 0) continue;
            int j = -1;
            for (int x = i + 1; x < tk.size(); x++)
                if (tk.get(x).matches("^\\d{1,2}\\s+[A-Za-zÀ-ÿ]{3,}.*")) { j = x; break; }
            if (j < 0 || !dataEhHoje(tk.get(j), now)) continue;
            int k = j + 1;
            String iata = null;
            if (k < tk.size() && tk.get(k).matches("[A-Z]{3}")) { iata = tk.get(k); k++; }
            if (k >= tk.size()) continue;
            String orig = tk.get(k++);
            // The code is appended only when the origin has no parenthesis, so a code is not added
            // twice.
            if (iata != null && !orig.contains("(")) orig += " (" + iata + ")";
            String voo = null;
            for (int x = k; x < tk.size(); x++)
                if (FLIGHT.matcher(tk.get(x)).matches()) { voo = tk.get(x).replace(" ", ""); break; }
            if (voo == null) continue;
            String[] hm = tk.get(i).split(":");
            // Padding turns "9:05" into "09:05", which the text sort in consolidar relies on.
            String hh = String.format(Locale.US, "%02d:%02d", Integer.parseInt(hm[0]), Integer.parseInt(hm[1]));
            itens.add(new String[]{hh, hh + "|" + orig, voo, hh + " " + voo + " " + orig});
        }
        return consolidar(itens);
    }

    // FR24: chegadas agendadas para hoje, a partir do JSON do plugin "schedule"
    static List<String> parseFr24(String json, Calendar now) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException if any level of this path is missing,
        // so a changed response shape fails the whole parse.
        JSONArray data = new JSONObject(json).getJSONObject("result")
                .getJSONObject("response").getJSONObject("airport").getJSONObject("pluginData")
                .getJSONObject("schedule").getJSONObject("arrivals").getJSONArray("data");
        List<String[]> itens = new ArrayList<>();
        for (int n = 0; n < data.length(); n++) {
            JSONObject f = data.getJSONObject(n).optJSONObject("flight");
            if (f == null) continue;
            JSONObject id = f.optJSONObject("identification");
            String voo = (id != null && id.optJSONObject("number") != null) ? id.getJSONObject("number").optString("default", "") : "";
            JSONObject tm = f.optJSONObject("time");
            // The timestamp is in epoch seconds. A missing value becomes 0, and such entries are
            // skipped below.
            long ts = (tm == null || tm.optJSONObject("scheduled") == null) ? 0 : tm.getJSONObject("scheduled").optLong("arrival", 0);
            if (voo.isEmpty() || ts == 0) continue;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(ts * 1000L);
            // The arrival is converted in the default time zone and compared by year and
            // day-of-year with now.
            if (c.get(Calendar.YEAR) != now.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) continue;
            String orig = "origem não informada";
            JSONObject ap = f.optJSONObject("airport");
            JSONObject o = ap == null ? null : ap.optJSONObject("origin");
            if (o != null) {
                String city = "";
                JSONObject pos = o.optJSONObject("position");
                if (pos != null && pos.optJSONObject("region") != null) city = pos.getJSONObject("region").optString("city", "");
                // Falls back to the airport name with its "Airport" tail removed, so "Campinas
                // International Airport" becomes "Campinas".
                if (city.isEmpty()) city = o.optString("name", "").replaceAll("(?i)\\s*(international\\s+)?airport.*$", "");
                String iata = o.optJSONObject("code") == null ? "" : o.getJSONObject("code").optString("iata", "");
                // The result is "City (IATA)", the city alone, the IATA code alone, or the default
                // text when both are empty.
                orig = city.isEmpty() ? (iata.isEmpty() ? orig : iata) : city + (iata.isEmpty() ? "" : " (" + iata + ")");
            }
            String hh = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            itens.add(new String[]{hh, hh + "|" + orig, voo.replace(" ", ""), hh + " " + voo.replace(" ", "") + " " + orig});
        }
        return consolidar(itens);
    }
}
