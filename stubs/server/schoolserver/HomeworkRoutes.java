package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.row;

/**
 * Routes of the stub server for the homework and class work a teacher sets for a class division and subject
 * (the daily planner and the home / class work log). Homework rows keep "givendate", class work rows "sdate",
 * both as yyyy-MM-ddT00:00:00; the screens send dates as d-M-yyyy.
 */
class HomeworkRoutes {

    static void register() {
        // The homework and class work of a class division and subject given on a date.
        post("classhomeworkgivenactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String date = isoDate(request.param("givendate"));
                return reply(records("homework", request, "givendate", date), records("classwork", request, "sdate", date));
            }
        });
        // The latest homework and class work of a class division and subject.
        post("classhomework1givenactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return reply(last(records("homework", request, null, null)), last(records("classwork", request, null, null)));
            }
        });
        StubServer.Route save = new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String curdate = isoDate(request.param("curdate")), fstart1 = isoDate(request.param("fstart1"));
                JSONObject homework = save("homework", request.param("hid"), request, request.param("homedesc"),
                        "uploadedfile");
                if (homework != null) {
                    homework.put("homeworkdescription", request.param("homedesc"))
                            .put("givendate", first(curdate, fstart1, isoDate(today())));
                    if (request.files.containsKey("uploadedfile"))
                        homework.put("homeworkattachpath", request.storeFile("uploadedfile"));
                }
                JSONObject classwork = save("classwork", request.param("cid"), request, request.param("classdesc"),
                        "uploadedfile1");
                if (classwork != null) {
                    classwork.put("hdesc", request.param("classdesc")).put("sdate", first(fstart1, curdate, isoDate(today())));
                    if (request.files.containsKey("uploadedfile1"))
                        classwork.put("attachpath", request.storeFile("uploadedfile1"));
                }
                return new JSONObject().put("response", new JSONObject()
                        .put("hid", homework == null ? "" : homework.getString("id"))
                        .put("cid", classwork == null ? "" : classwork.getString("id"))).toString();
            }
        };
        // Create or update the homework (hid) and class work (cid) and store their files: the daily planner,
        // and the home / class work log.
        post("adclasshomeworkactmobs", save);
        post("adclasshomeworktechactmobs", save);
    }

    /** The rows of a table for the request's class division and subject, and the date if one is given. */
    private static List<JSONObject> records(String table, StubServer.Request request, String dateField, String date)
            throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject record : all(table))
            if (record.getString("classdivid").equals(request.param("classid"))
                    && record.getString("subjectid").equals(request.param("subjectid"))
                    && (dateField == null || record.getString(dateField).equals(date)))
                found.add(record);
        return found;
    }

    private static List<JSONObject> last(List<JSONObject> records) {
        return records.isEmpty() ? records : records.subList(records.size() - 1, records.size());
    }

    private static String reply(List<JSONObject> homework, List<JSONObject> classwork) throws Exception {
        List<JSONObject> users = new ArrayList<JSONObject>(), users1 = new ArrayList<JSONObject>();
        for (JSONObject record : homework)
            users.add(new JSONObject(record, new String[]{"id", "homeworkdescription", "givendate"}));
        for (JSONObject record : classwork)
            users1.add(new JSONObject(record, new String[]{"hdesc", "sdate"}).put("hid", record.getString("id")));
        return new JSONObject().put("response", new JSONObject().put("users", new JSONArray(users)).put("users1", new JSONArray(users1))).toString();
    }

    /**
     * The record with the id, or a new one of the request's class division, subject and teacher when there is
     * no id but a description or a file; null when there is nothing to save.
     */
    private static JSONObject save(String table, String id, StubServer.Request request, String description,
                                   String fileField) throws Exception {
        if (!id.isEmpty())
            return row(table, "id", id);
        if (description.isEmpty() && !request.files.containsKey(fileField))
            return null;
        return insert(table, new JSONObject().put("classdivid", request.param("classId"))
                .put("subjectid", request.param("subjectid")).put("teacherid", request.param("teacherid")));
    }

    /** d-M-yyyy (or dd-MM-yyyy) as yyyy-MM-ddT00:00:00, or "" when it is not such a date. */
    static String isoDate(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3)
            return "";
        try {
            return String.format("%04d-%02d-%02dT00:00:00", Integer.parseInt(parts[2]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[0]));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.DAY_OF_MONTH) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-"
                + now.get(java.util.Calendar.YEAR);
    }

    private static String first(String... dates) {
        for (String date : dates)
            if (!date.isEmpty())
                return date;
        return "";
    }
}
