/*
 * Registers five routes with StubServer by name. Each route reads or writes the stub's tables
 * through rows, row, all and insert. The two post routes for topics and the classesofteachers
 * route answer through response with a list of JSON rows. The announcement route answers with a
 * fixed "!". The timetable and report routes build an HTML table string. The timetable route
 * returns null when no teacher matches. register has to run before any of these routes can answer.
 */
package schoolserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.get;
import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;

/**
 * Routes of the stub server for a teacher's class: the multimedia topics of a chapter and the topics chosen for a
 * class division ("classtopics", read again by the students' online activity route), the teacher's class divisions,
 * announcements for a class division
 * ("announcements", read again by the parents' announcement route), and the timetable and progress report pages.
 */
class TeacherClassRoutes {

    static void register() {
        // The videos of a chapter's topics, one row each.
        post("schoolsubonlineactivityalllistmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> videos = new ArrayList<JSONObject>();
                for (JSONObject topic : rows("topics", "chapterid", request.param("id")))
                    for (JSONObject video : rows("topicvideos", "topicid", topic.getString("topicid")))
                        videos.add(new JSONObject().put("topicname", topic.getString("topicname"))
                                .put("topicid", topic.getString("topicid")).put("title", video.getString("title"))
                                .put("embedVideoPath", video.getString("embedVideoPath")));
                return response("userslist", videos);
            }
        });
        // Stores the topics chosen for a class division, each once.
        post("onlineactivityactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String classDivId = request.param("classid");
                List<JSONObject> stored = new ArrayList<JSONObject>();
                for (int i = 0; request.params.containsKey("topicid[" + i + "]"); i++) {
                    String topicId = request.param("topicid[" + i + "]");
                    boolean known = false;
                    for (JSONObject chosen : rows("classtopics", "classdivid", classDivId))
                        known |= chosen.getString("topicid").equals(topicId);
                    if (!known)
                        stored.add(insert("classtopics", new JSONObject().put("classdivid", classDivId).put("topicid", topicId)));
                }
                return response("classtopics", stored);
            }
        });
        // The class divisions a teacher teaches, with class names.
        get("classesofteachers", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> classes = new ArrayList<JSONObject>();
                for (JSONObject division : SchoolRoutes.teacherDivisions(request.arg(0)))
                    classes.add(new JSONObject(division, new String[]{"classid", "divname", "classdivid"})
                            .put("classname", row("classes", "classid", division.getString("classid")).getString("classname")));
                return response("classinfo", classes);
            }
        });
        // An announcement for a class division, with its attached file.
        post("classannouncementacts", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(request.param("fstart")));
                String attachment = request.storeFile("uploadedfile");
                insert("announcements", new JSONObject().put("classdivid", request.param("classdivid")).put("date", date)
                        .put("subject", request.param("subject")).put("announcement", request.param("announcement"))
                        .put("attachment", attachment == null ? "" : attachment));
                return "!";
            }
        });
        // The teacher's week: day, period, class division and subject.
        get("timetabletechveiwteachermob", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject teacher = row("teachers", "id", request.arg(0));
                if (teacher == null)
                    return null;
                StringBuilder page = new StringBuilder("<html><body><h2>Timetable of " + teacher.getString("firstname")
                        + " " + teacher.getString("lastname") + "</h2><table><tr><th>Day</th><th>Period</th><th>Class</th><th>Subject</th></tr>");
                for (JSONObject period : rows("timetable", "teacherid", teacher.getString("id")))
                    page.append("<tr><td>").append(period.getString("day")).append("</td><td>").append(period.getString("period"))
                            .append("</td><td>").append(divisionName(period.getString("classdivid"))).append("</td><td>")
                            .append(row("subjects", "subjectid", period.getString("subjectid")).getString("subjectname")).append("</td></tr>");
                return page.append("</table></body></html>").toString();
            }
        });
        // Every student's grade and remark in each subject.
        get("addreportdata", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                StringBuilder page = new StringBuilder("<html><body><h2>Progress report</h2><table>"
                        + "<tr><th>Student</th><th>Class</th><th>Subject</th><th>Grade</th><th>Remark</th></tr>");
                for (JSONObject mark : all("progress")) {
                    JSONObject student = row("students", "id", mark.getString("studentid"));
                    page.append("<tr><td>").append(student.getString("firstname")).append(" ").append(student.getString("lastname"))
                            .append("</td><td>").append(divisionName(student.getString("classdivid"))).append("</td><td>")
                            .append(row("subjects", "subjectid", mark.getString("subjectid")).getString("subjectname"))
                            .append("</td><td>").append(mark.getString("grade")).append("</td><td>").append(mark.getString("remark"))
                            .append("</td></tr>");
                }
                return page.append("</table></body></html>").toString();
            }
        });
    }

    /** "Class I-A" for a class division. */
    private static String divisionName(String classDivId) throws Exception {
        JSONObject division = row("divisions", "classdivid", classDivId);
        return row("classes", "classid", division.getString("classid")).getString("classname") + "-" + division.getString("divname");
    }
}
