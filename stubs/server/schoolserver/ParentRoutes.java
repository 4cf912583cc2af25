package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.get;
import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;
import static schoolserver.StubServer.select;

/**
 * Routes of the parent's screens: the homework and announcements posted for the class divisions of the parent's
 * children (tables "homework" and "announcements"), what the parent has read of them ("alertreads"), leave
 * requests ("leaverequests"), the school calendar page ("calendar"), and the weekly class-plan reports of a
 * child, one per row of "weeks" (the last row is the current week), with the parent's views ("reportviews").
 */
class ParentRoutes {

    static void register() {
        get("allupdateflagparenthomeworks", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return markRead(request.arg(0), "homework");
            }
        });
        get("allupdateflagparentannouces", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return markRead(request.arg(0), "announcements");
            }
        });
        // Today's homework of each child of the parent (by user id).
        get("parenthomeworks", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String today = LocalDate.now().toString();
                return childrenHomework(request.arg(0), today, today);
            }
        });
        // This week's (Monday to Sunday) homework of each child of the parent (by user id).
        get("parentcurrentweeks", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
                return childrenHomework(request.arg(0), monday.toString(), monday.plusDays(6).toString());
            }
        });
        get("weeks", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("weeks", select(all("weeks"), "weekno", "fromdate", "todate"));
            }
        });
        // The homework of a class division in a week, with the teacher who gave it.
        post("weekwisemobdatas", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject week = row("weeks", "weekno", request.param("weekno"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject homework : week == null ? new ArrayList<JSONObject>() : weekHomework(request.param("classdivid"), week)) {
                    JSONObject teacher = row("teachers", "id", homework.getString("teacherid"));
                    found.add(homework(homework).put("firstname", teacher.getString("firstname"))
                            .put("lastname", teacher.getString("lastname")));
                }
                return response("weeks", found);
            }
        });
        // The announcements of the parent's children's classes, newest first: those of the last seven days
        // are the latest, the older ones the archive.
        get("myparentannouncementmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> items = ofDivisions(request.arg(0), "announcements");
                Collections.sort(items, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("date").compareTo(a.optString("date"));
                    }
                });
                String weekAgo = LocalDate.now().minusDays(7).toString();
                JSONArray latest = new JSONArray(), archive = new JSONArray();
                for (JSONObject item : items) {
                    JSONObject shown = new JSONObject();
                    for (String key : new String[]{"date", "subject", "announcement", "attachment"})
                        shown.put(key, item.optString(key));
                    (item.optString("date").compareTo(weekAgo) >= 0 ? latest : archive).put(shown);
                }
                return new JSONObject().put("response", new JSONObject().put("latestlist", latest)
                        .put("archivelist", archive)).toString();
            }
        });
        // One leave request per chosen child (child[0], child[1], ...).
        post("parentrequestforleavemobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                int stored = 0;
                for (; request.params.containsKey("child[" + stored + "]"); stored++)
                    insert("leaverequests", new JSONObject().put("studentid", request.param("child[" + stored + "]"))
                            .put("fromdate", request.param("fstart")).put("todate", request.param("fend"))
                            .put("message", request.param("message")).put("present", request.param("present")));
                return new JSONObject().put("response", new JSONObject().put("success", stored > 0 ? 1 : 0)
                        .put("requests", stored)).toString();
            }
        });
        get("schoolcalendarmob", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                StringBuilder page = new StringBuilder("<html><body><h2>School calendar</h2><ul>");
                for (JSONObject day : all("calendar"))
                    page.append("<li>").append(day.getString("date")).append(": ").append(day.getString("event")).append("</li>");
                return page.append("</ul></body></html>").toString();
            }
        });
        get("currentclassplanarchivelistmobschools", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return reports(request.arg(0), true);
            }
        });
        get("pclassplanarchivelistmobschools", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return reports(request.arg(0), false);
            }
        });
        // A week's class plan of a child's class (the homework given that week); opening it marks it seen.
        get("weeksplanlistschoolmob", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject week = row("weeks", "weekno", request.param("weekNo"));
                JSONObject student = row("students", "id", request.param("StudentId"));
                JSONObject division = row("divisions", "classdivid", request.param("ClassDivId"));
                if (week == null || student == null || division == null)
                    return null;
                if (view(student.getString("id"), week.getString("weekno")) == null)
                    insert("reportviews", new JSONObject().put("studentid", student.getString("id"))
                            .put("weekno", week.getString("weekno")).put("viewdate", LocalDate.now().toString()));
                StringBuilder page = new StringBuilder("<html><body><h2>Week No: " + week.getString("weekno") + " ("
                        + week.getString("fromdate") + " - " + week.getString("todate") + ")</h2><p>"
                        + student.getString("firstname") + " " + student.getString("lastname") + ", "
                        + row("classes", "classid", division.getString("classid")).getString("classname") + " "
                        + division.getString("divname") + "</p><ul>");
                for (JSONObject homework : weekHomework(division.getString("classdivid"), week))
                    page.append("<li>").append(subjectName(homework)).append(": ")
                            .append(homework.getString("homeworkdescription")).append("</li>");
                return page.append("</ul></body></html>").toString();
            }
        });
    }

    /** The children of a parent, by the parent's user id. */
    private static List<JSONObject> childrenOfUser(String userId) throws Exception {
        JSONObject parent = row("parents", "user_id", userId);
        return parent == null ? new ArrayList<JSONObject>() : rows("students", "parentid", parent.getString("id"));
    }

    /** The rows of a table posted for the class divisions of a parent's children (by parent id). */
    private static List<JSONObject> ofDivisions(String parentId, String table) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject child : rows("students", "parentid", parentId))
            for (JSONObject item : rows(table, "classdivid", child.getString("classdivid")))
                if (!found.contains(item))
                    found.add(item);
        return found;
    }

    /** Records that the parent has read every row of the table posted for the children's classes. */
    private static String markRead(String parentId, String kind) throws Exception {
        int updated = 0;
        for (JSONObject item : ofDivisions(parentId, kind)) {
            boolean read = false;
            for (JSONObject mark : rows("alertreads", "parentid", parentId))
                read |= mark.getString("kind").equals(kind) && mark.getString("itemid").equals(item.optString("id"));
            if (!read) {
                insert("alertreads", new JSONObject().put("parentid", parentId).put("kind", kind).put("itemid", item.optString("id")));
                updated++;
            }
        }
        return new JSONObject().put("response", new JSONObject().put("success", 1).put("updated", updated)).toString();
    }

    /** The homework given from one date to another to each child of a parent (by user id), by child. */
    private static String childrenHomework(String userId, String from, String to) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject child : childrenOfUser(userId))
            for (JSONObject homework : homeworkBetween(child.getString("classdivid"), from, to))
                found.add(homework(homework).put("studentfullname", child.getString("firstname") + " " + child.getString("lastname")));
        return response("homework", found);
    }

    private static List<JSONObject> weekHomework(String classDivId, JSONObject week) throws Exception {
        return homeworkBetween(classDivId, week.getString("fromdate"), week.getString("todate"));
    }

    private static List<JSONObject> homeworkBetween(String classDivId, String from, String to) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject homework : rows("homework", "classdivid", classDivId)) {
            String given = homework.getString("givendate").split("T")[0];
            if (given.compareTo(from) >= 0 && given.compareTo(to) <= 0)
                found.add(homework);
        }
        return found;
    }

    /** A homework as the screens read it; the submission date and attachment only when it has them. */
    private static JSONObject homework(JSONObject homework) throws Exception {
        JSONObject shown = new JSONObject().put("subjectname", subjectName(homework))
                .put("givendate", homework.getString("givendate"))
                .put("homeworkdescription", homework.getString("homeworkdescription"));
        for (String key : new String[]{"submissiondate", "homeworkattachpath"})
            if (!homework.optString(key).isEmpty())
                shown.put(key, homework.getString(key));
        return shown;
    }

    private static String subjectName(JSONObject homework) throws Exception {
        return row("subjects", "subjectid", homework.getString("subjectid")).getString("subjectname");
    }

    private static JSONObject view(String studentId, String weekNo) throws Exception {
        for (JSONObject view : rows("reportviews", "studentid", studentId))
            if (view.getString("weekno").equals(weekNo))
                return view;
        return null;
    }

    /** A child's current (last) week's report or the archive of the earlier weeks, newest first. */
    private static String reports(String studentId, boolean current) throws Exception {
        JSONObject student = row("students", "id", studentId);
        List<JSONObject> weeks = all("weeks");
        JSONArray found = new JSONArray();
        for (int i = weeks.size() - 1; student != null && i >= 0; i--) {
            if ((i == weeks.size() - 1) != current)
                continue;
            String weekNo = weeks.get(i).getString("weekno");
            JSONObject view = view(studentId, weekNo);
            JSONObject report = new JSONObject().put("weekno", weekNo).put("SeenStatus_parent", view == null ? "0" : "1")
                    .put("viewdate", view == null ? "0" : view.getString("viewdate"));
            found.put(current ? report.put("ClassDivId", student.getString("classdivid")) : report);
        }
        return new JSONObject().put("response", found).toString();
    }
}
