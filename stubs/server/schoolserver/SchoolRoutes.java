package schoolserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.get;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;
import static schoolserver.StubServer.select;

/**
 * Routes of the stub server that several screens share: the classes, subjects, chapters and topics, the classes
 * and subjects a teacher teaches, and a parent's children.
 */
class SchoolRoutes {

    static void register() {
        get("classlists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("classinfo", all("classes"));
            }
        });
        get("selectsubjects", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("userslist", select(rows("subjects", "classid", request.arg(0)), "subjectid", "subjectname"));
            }
        });
        get("selectchapters", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("userslist", select(rows("chapters", "subjectid", request.arg(0)), "chapterid", "chaptername"));
            }
        });
        get("selectchtopics", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("userslist", select(rows("topics", "chapterid", request.arg(0)), "topicid", "topicname"));
            }
        });
        // The class divisions a teacher teaches.
        get("subjectclasstechlists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> divisions = new ArrayList<JSONObject>();
                for (JSONObject division : teacherDivisions(request.arg(0)))
                    divisions.add(new JSONObject().put("classdivid", division.getString("classdivid"))
                            .put("classname", row("classes", "classid", division.getString("classid")).getString("classname"))
                            .put("divname", division.getString("divname")));
                return response("divlist", divisions);
            }
        });
        // The classes a teacher teaches, by class id.
        get("subclasslists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> classes = new ArrayList<JSONObject>();
                List<String> seen = new ArrayList<String>();
                for (JSONObject division : teacherDivisions(request.arg(0)))
                    if (!seen.contains(division.getString("classid"))) {
                        seen.add(division.getString("classid"));
                        JSONObject schoolClass = row("classes", "classid", division.getString("classid"));
                        classes.add(new JSONObject().put("id", schoolClass.getString("classid"))
                                .put("classname", schoolClass.getString("classname")));
                    }
                return response("divlist", classes);
            }
        });
        // The subjects a teacher teaches in a class division.
        post("classsubjectmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> subjects = new ArrayList<JSONObject>();
                for (JSONObject teaching : rows("teaching", "teacherid", request.param("teacherid")))
                    if (teaching.getString("classdivid").equals(request.param("classdivid")))
                        subjects.add(new JSONObject(row("subjects", "subjectid", teaching.getString("subjectid")),
                                new String[]{"subjectid", "subjectname"}));
                return response("subjectlist", subjects);
            }
        });
        // A parent's children, by the parent's user id.
        get("studentlists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.arg(0));
                List<JSONObject> children = parent == null ? new ArrayList<JSONObject>()
                        : rows("students", "parentid", parent.getString("id"));
                return response("users", select(children, "id", "classdivid", "firstname", "lastname"));
            }
        });
    }

    /** The class divisions in which a teacher teaches a subject, each once. */
    static List<JSONObject> teacherDivisions(String teacherId) throws Exception {
        List<JSONObject> divisions = new ArrayList<JSONObject>();
        for (JSONObject teaching : rows("teaching", "teacherid", teacherId)) {
            JSONObject division = row("divisions", "classdivid", teaching.getString("classdivid"));
            if (!divisions.contains(division))
                divisions.add(division);
        }
        return divisions;
    }
}
