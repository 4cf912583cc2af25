package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.get;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;
import static schoolserver.StubServer.select;

/**
 * Routes of the stub server for a student's record (the student's own profile and the admin's student details)
 * and for the online activities of a subject.
 */
class StudentRoutes {

    static void register() {
        // A student's record: the parent's login and profile, the student with login and class division, and the
        // parent's other children.
        get("viewstudentadminprofiles", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject student = row("students", "id", request.arg(0));
                if (student == null)
                    return null;
                JSONObject parent = row("parents", "id", student.getString("parentid"));
                JSONObject parentLogin = new JSONObject(row("users", "user_id", parent.getString("user_id")),
                        new String[]{"username", "password"});
                JSONObject studentData = withClassDiv(new JSONObject(), student).put("0", student);
                JSONObject studentLogin = row("users", "user_id", student.getString("user_id"));
                studentData.put("username", studentLogin == null ? "" : studentLogin.getString("username"))
                        .put("password", studentLogin == null ? "" : studentLogin.getString("password"));
                List<JSONObject> siblings = new ArrayList<JSONObject>();
                for (JSONObject sibling : rows("students", "parentid", parent.getString("id")))
                    if (!sibling.getString("id").equals(student.getString("id")))
                        siblings.add(withClassDiv(new JSONObject(sibling, new String[]{"firstname", "lastname", "gender"}), sibling)
                                .put("photo", sibling.optString("photo")));
                return new JSONObject().put("response", new JSONObject()
                        .put("parentdata", new JSONArray().put(parentLogin).put(parent))
                        .put("studentdata", new JSONArray().put(studentData))
                        .put("studentno", new JSONArray(siblings))).toString();
            }
        });
        get("classlistcontents", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("classinfo", select(all("classes"), "classid", "classname"));
            }
        });
        get("selectsubjectcons", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("userslist", select(rows("subjects", "classid", request.arg(0)), "subjectname", "subjectid"));
            }
        });
        // The online activities of a subject's topics assigned to a division of its class ("classtopics", posted by
        // the teacher's Multimedia Topics): each activity's chapter, topic and learning path.
        get("subonlineactivityalllists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<String> assigned = new ArrayList<String>();
                for (JSONObject division : rows("divisions", "classid", row("subjects", "subjectid", request.arg(0)).getString("classid")))
                    for (JSONObject chosen : rows("classtopics", "classdivid", division.getString("classdivid")))
                        assigned.add(chosen.getString("topicid"));
                List<JSONObject> activities = new ArrayList<JSONObject>();
                for (JSONObject chapter : rows("chapters", "subjectid", request.arg(0)))
                    for (JSONObject topic : rows("topics", "chapterid", chapter.getString("chapterid")))
                        if (assigned.contains(topic.getString("topicid")))
                            for (JSONObject activity : rows("onlineactivities", "topicid", topic.getString("topicid")))
                                activities.add(new JSONObject().put("chaptername", chapter.getString("chaptername"))
                                        .put("topicname", topic.getString("topicname"))
                                        .put("learnTopic", activity.getString("learnTopic")));
                return response("userslist", activities);
            }
        });
    }

    /** Puts the class and division names of the student's class division into the object. */
    private static JSONObject withClassDiv(JSONObject into, JSONObject student) throws Exception {
        JSONObject division = row("divisions", "classdivid", student.getString("classdivid"));
        return into.put("classname", row("classes", "classid", division.getString("classid")).getString("classname"))
                .put("divname", division.getString("divname"));
    }
}
