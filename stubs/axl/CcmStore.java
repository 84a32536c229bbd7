/*
 * Stand-in for the call-control server's AXL service (test use only, not part of the product).
 * The data: entities as small DOM trees, one map per entity type, and the in-memory H2 database
 * made from tables.sql. Entities of the types listed in TABLES are also rows of those tables.
 */
package axl;

import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.h2.tools.RunScript;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Entities keyed by type and by uuid (lowercase, no braces: the SQL pkid form). Each entity is an
 * element named after its type with the attribute uuid="{UPPERCASE}". Not thread-safe: the
 * caller serialises access.
 */
final class CcmStore {
    /**
     * Reference elements: the element name and the entity type it points at. A reference carries
     * the target's uuid as attribute and its name as text.
     */
    static final Map<String, String> REFS = Map.ofEntries(
        Map.entry("callingSearchSpaceName", "css"),
        Map.entry("aarCallingSearchSpaceName", "css"),
        Map.entry("shareLineAppearanceCssName", "css"),
        Map.entry("devicePoolName", "devicePool"),
        Map.entry("locationName", "location"),
        Map.entry("mediaResourceListName", "mediaResourceList"),
        Map.entry("aarNeighborhoodName", "aarGroup"),
        Map.entry("routePartitionName", "routePartition"),
        Map.entry("callPickupGroupName", "callPickupGroup"),
        Map.entry("voiceMailProfileName", "voiceMailProfile"),
        Map.entry("presenceGroupName", "presenceGroup"),
        Map.entry("dirn", "line"),
        Map.entry("applicationUser", "appUser"));

    /**
     * Where entity types show in SQL: type, table, discriminator (column=value, or -), then the
     * columns, each "column=element" or a name that is both. Reference elements give their uuid.
     */
    private static final String[] TABLES = {
        "phone device tkclass=1 name description fkdevicepool=devicePoolName fkcallingsearchspace=callingSearchSpaceName fklocation=locationName",
        "ctiRoutePoint device tkclass=10 name description fkdevicepool=devicePoolName fkcallingsearchspace=callingSearchSpaceName fklocation=locationName",
        "line numplan tkpatternusage=2 dnorpattern=pattern fkroutepartition=routePartitionName description",
        "css callingsearchspace - name description",
        "aarGroup aarneighborhood - name",
        "voiceMailProfile voicemessagingprofile - name description",
        "presenceGroup matrix tkmatrix=1 name description",
        "user enduser tkuserprofile=1 userid firstname lastname password pin telephonenumber facsimiletelephonenumber homephone mobile pager department manager title",
        "devicePool devicepool - name",
        "location location - name",
        "routePartition routepartition - name description",
        "mediaResourceList mediaresourcelist - name",
        "mohAudioSource mohaudiosource - sourceid=sourceId name",
        "callPickupGroup callpickupgroup - name pattern",
        "callPark callpark - pattern name description",
    };

    /** The lines/line children of a phone or route point, as devicenumplanmap rows. */
    private static final String[] LINE_COLUMNS =
        "numplanindex=index label display fknumplan=dirn e164mask=e164Mask maxnumcalls=maxNumCalls busytrigger=busyTrigger".split(" ");

    final Document doc;
    private final Connection db;
    private final Map<String, String[]> tables = new HashMap<>();
    private final Map<String, Map<String, Element>> entities = new HashMap<>();

    /**
     * Runs the script into a private in-memory database and loads the entities from its rows.
     */
    CcmStore(Reader script) throws Exception {
        db = DriverManager.getConnection("jdbc:h2:mem:", "sa", "");
        RunScript.execute(db, script);
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        for (String spec : TABLES) {
            String[] t = spec.split(" ");
            tables.put(t[0], t);
            String where = t[2].equals("-") ? "" : " WHERE " + t[2].split("=")[0] + " = ?";
            try (PreparedStatement ps = db.prepareStatement("SELECT * FROM " + t[1] + where)) {
                if (!where.isEmpty()) {
                    ps.setInt(1, Integer.parseInt(t[2].split("=")[1]));
                }
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    String uuid = canon(rs.getString("pkid"));
                    Element e = doc.createElement(t[0]);
                    e.setAttribute("uuid", braced(uuid));
                    fill(e, Arrays.copyOfRange(t, 3, t.length), rs::getString);
                    if (t[1].equals("device")) {
                        Element lines = doc.createElement("lines");
                        for (Map<String, String> row : rows("SELECT * FROM devicenumplanmap WHERE fkdevice = ? ORDER BY numplanindex", uuid)) {
                            Element line = doc.createElement("line");
                            line.setAttribute("uuid", braced(row.get("pkid")));
                            fill(line, LINE_COLUMNS, row::get);
                            lines.appendChild(line);
                        }
                        if (lines.hasChildNodes()) {
                            e.appendChild(lines);
                        }
                    }
                    of(t[0]).put(uuid, e);
                }
            }
        }
    }

    private interface Column {
        String get(String column) throws SQLException;
    }

    /**
     * Appends one child per non-null column: a reference with its uuid, otherwise text.
     */
    private void fill(Element e, String[] columns, Column row) throws SQLException {
        for (String c : columns) {
            String[] ce = c.split("=");
            String value = row.get(ce[0]);
            if (value == null) {
                continue;
            }
            Element child = doc.createElement(ce[ce.length - 1]);
            if (REFS.containsKey(child.getTagName())) {
                child.setAttribute("uuid", braced(canon(value)));
            } else {
                child.setTextContent(value);
            }
            e.appendChild(child);
        }
    }

    /** The entities of a type, in insertion order. */
    Map<String, Element> of(String type) {
        return entities.computeIfAbsent(type, k -> new LinkedHashMap<>());
    }

    /**
     * Writes the entity's row (and, for a device, its line rows) over the old ones.
     */
    void project(String type, String uuid, Element e) throws SQLException {
        String[] t = tables.get(type);
        if (t == null) {
            return;
        }
        unproject(type, uuid);
        List<String> names = new ArrayList<>(List.of("pkid"));
        List<Object> values = new ArrayList<>(List.of(uuid));
        if (!t[2].equals("-")) {
            names.add(t[2].split("=")[0]);
            values.add(Integer.valueOf(t[2].split("=")[1]));
        }
        columns(e, Arrays.copyOfRange(t, 3, t.length), names, values);
        insert(t[1], names, values);
        if (t[1].equals("device")) {
            Element lines = CcmService.child(e, "lines");
            for (Element line : CcmService.children(lines)) {
                names = new ArrayList<>(List.of("pkid", "fkdevice"));
                values = new ArrayList<>(List.of(canon(line.getAttribute("uuid")), uuid));
                columns(line, LINE_COLUMNS, names, values);
                insert("devicenumplanmap", names, values);
            }
        }
    }

    private static void columns(Element e, String[] columns, List<String> names, List<Object> values) {
        for (String c : columns) {
            String[] ce = c.split("=");
            Element child = CcmService.child(e, ce[ce.length - 1]);
            String value = child == null ? null
                         : REFS.containsKey(child.getTagName()) ? canon(child.getAttribute("uuid")) : CcmService.text(child);
            names.add(ce[0]);
            values.add(value == null || value.isEmpty() ? null : value);
        }
    }

    private void insert(String table, List<String> names, List<Object> values) throws SQLException {
        String marks = String.join(",", Collections.nCopies(names.size(), "?"));
        exec("INSERT INTO " + table + "(" + String.join(",", names) + ") VALUES(" + marks + ")", values.toArray());
    }

    /**
     * Removes the entity's rows; a device also loses its line rows.
     */
    void unproject(String type, String uuid) throws SQLException {
        String[] t = tables.get(type);
        if (t != null) {
            exec("DELETE FROM " + t[1] + " WHERE pkid = ?", uuid);
            if (t[1].equals("device")) {
                exec("DELETE FROM devicenumplanmap WHERE fkdevice = ?", uuid);
            }
        }
    }

    /** Runs one statement of this stand-in, values as parameters; returns the update count. */
    int exec(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            return ps.executeUpdate();
        }
    }

    /** Runs one query of this stand-in, values as parameters; rows by lowercase column label. */
    List<Map<String, String>> rows(String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            List<Map<String, String>> rows = new ArrayList<>();
            List<String[]> table = table(ps.executeQuery());
            for (String[] row : table.subList(1, table.size())) {
                Map<String, String> r = new LinkedHashMap<>();
                for (int c = 0; c < row.length; c++) {
                    r.put(table.get(0)[c], row[c]);
                }
                rows.add(r);
            }
            return rows;
        }
    }

    /** The first column of a query of this stand-in. */
    List<String> column(String sql, Object... params) throws SQLException {
        List<String> values = new ArrayList<>();
        for (Map<String, String> row : rows(sql, params)) {
            values.add(row.values().iterator().next());
        }
        return values;
    }

    /**
     * Runs a client's statement as it came. A query gives its column labels (lowercase; a label
     * that is no XML name becomes "expression") and rows; anything else gives null and its update
     * count in count[0].
     */
    List<String[]> client(String sql, int[] count) throws SQLException {
        try (Statement st = db.createStatement()) {
            if (st.execute(sql)) {
                return table(st.getResultSet());
            }
            count[0] = st.getUpdateCount();
            return null;
        }
    }

    private static List<String[]> table(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        String[] labels = new String[md.getColumnCount()];
        for (int c = 0; c < labels.length; c++) {
            String label = md.getColumnLabel(c + 1).toLowerCase(Locale.ROOT);
            labels[c] = label.matches("[a-z_][a-z0-9_]*") ? label : "expression";
        }
        List<String[]> table = new ArrayList<>();
        table.add(labels);
        while (rs.next()) {
            String[] row = new String[labels.length];
            for (int c = 0; c < row.length; c++) {
                row[c] = rs.getString(c + 1);
            }
            table.add(row);
        }
        return table;
    }

    void close() {
        try {
            db.close();
        } catch (SQLException e) {
            // closing anyway
        }
    }

    /** A uuid in the stored form: no braces, lowercase; null when empty. */
    static String canon(String id) {
        if (id == null) {
            return null;
        }
        String s = id.trim().replace("{", "").replace("}", "").toLowerCase(Locale.ROOT);
        return s.isEmpty() ? null : s;
    }

    /** A stored uuid in the form the client reads: {UPPERCASE}. */
    static String braced(String id) {
        return "{" + id.toUpperCase(Locale.ROOT) + "}";
    }
}
