package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static schoolserver.StubServer.get;
import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;
import static schoolserver.StubServer.select;

/**
 * Routes of the stub server for a parent's own screens: the parent's profile and emergency contact, a child's
 * profile, the people authorised to collect the children, and each child's topics for revision.
 */
class ParentProfileRoutes {

    /** The parent's profile fields, as viewprofilemembers answers them and profile_update.php takes them. */
    static final List<String> PROFILE = Arrays.asList("firstname", "lastname", "occupation", "email", "mobileno",
            "adharcard", "qualification", "designation", "nationality", "officeaddress", "motherfirstname",
            "motherlastname", "motheroccupation", "motherdesignation", "motherqualification", "motheradharcard",
            "motherofficeaddress", "mothernationality", "motheremail", "mothermobileno", "currentlandmark",
            "currentcity", "currentstate", "currentcountry", "currentpincode", "photo", "motherphoto");
    static final String[] EMERGENCY = {"emergencyname", "emergencyrelationship", "emergencymobileno",
            "emergencyalternativeno", "emergencydoctorname", "emergencydoctorphone"};

    static void register() {
        // The parent's profile and login, by the parent's user id.
        get("viewprofilemembers", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.arg(0));
                List<JSONObject> users = new ArrayList<JSONObject>();
                if (parent != null) {
                    JSONObject user = new JSONObject(parent, PROFILE.toArray(new String[0]));
                    JSONObject login = row("users", "user_id", request.arg(0));
                    users.add(user.put("username", login.getString("username")).put("password", login.getString("password")));
                }
                return response("users", users);
            }
        });
        // Updates the parent (user id "id"): the fields sent ("fname" is the first name), the password and photos.
        post("profile_update.php", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.param("id"));
                if (parent == null)
                    return "No such parent";
                for (String field : request.params.keySet())
                    if (PROFILE.contains(field))
                        parent.put(field, request.param(field));
                if (request.params.containsKey("fname"))
                    parent.put("firstname", request.param("fname"));
                if (request.params.containsKey("password"))
                    row("users", "user_id", request.param("id")).put("password", request.param("password"));
                if (request.files.containsKey("uploadedfile"))
                    parent.put("photo", request.storeFile("uploadedfile"));
                if (request.files.containsKey("uploadedfile1"))
                    parent.put("motherphoto", request.storeFile("uploadedfile1"));
                return "Profile updated";
            }
        });
        // A child's profile, by student id: the student, login, house, class division and the teachers there.
        get("childprofilemobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> students = rows("students", "id", request.arg(0));
                List<JSONObject> logins = new ArrayList<JSONObject>();
                List<JSONObject> classDivs = new ArrayList<JSONObject>();
                List<JSONObject> teachers = new ArrayList<JSONObject>();
                List<String> teacherIds = new ArrayList<String>();
                for (JSONObject student : students) {
                    logins.addAll(select(rows("users", "user_id", student.getString("user_id")), "username", "password"));
                    JSONObject division = row("divisions", "classdivid", student.getString("classdivid"));
                    classDivs.add(new JSONObject().put("divname", division.getString("divname"))
                            .put("classname", row("classes", "classid", division.getString("classid")).getString("classname")));
                    for (JSONObject teaching : rows("teaching", "classdivid", student.getString("classdivid")))
                        if (!teacherIds.contains(teaching.getString("teacherid"))) {
                            teacherIds.add(teaching.getString("teacherid"));
                            teachers.add(new JSONObject(row("teachers", "id", teaching.getString("teacherid")),
                                    new String[]{"firstname", "lastname"}));
                        }
                }
                JSONObject answer = new JSONObject()
                        .put("studentlist", new JSONArray(select(students, "firstname", "lastname", "admissiondate",
                                "admissionno", "grno", "gender", "dob", "bloodgroup", "admissioncategory", "photo")))
                        .put("studentlogin", new JSONArray(logins)).put("studenthouse", new JSONArray(select(students, "housename")))
                        .put("studentclassdiv", new JSONArray(classDivs)).put("studenttech", new JSONArray(teachers));
                return new JSONObject().put("response", answer).toString();
            }
        });
        // Updates a child (student id "id"): the login password and the photo.
        post("editchildprofilemobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject student = row("students", "id", request.param("id"));
                if (student == null)
                    return "No such student";
                JSONObject login = row("users", "user_id", student.getString("user_id"));
                if (login != null && request.params.containsKey("password"))
                    login.put("password", request.param("password"));
                if (request.files.containsKey("uploadedfile"))
                    student.put("photo", request.storeFile("uploadedfile"));
                return "Profile updated";
            }
        });
        // The people authorised to collect a parent's children, by the parent's user id.
        get("authorisedpeople", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.arg(0));
                List<JSONObject> people = parent == null ? new ArrayList<JSONObject>()
                        : select(rows("authorisedpersons", "parentid", parent.getString("id")),
                        "id", "firstname", "lastname", "mobile", "photo", "relationship");
                return new JSONObject().put("response", new JSONObject().put("total", people.size()))
                        .put("auth", new JSONArray(people)).toString();
            }
        });
        // Adds a person authorised to collect the children of the parent (user id "parentid"), with a photo.
        post("authorisedpersonmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.param("parentid"));
                if (parent == null)
                    return "No such parent";
                String photo = request.storeFile("uploadedfile");
                insert("authorisedpersons", new JSONObject().put("parentid", parent.getString("id"))
                        .put("firstname", request.param("firstname")).put("lastname", request.param("lastname"))
                        .put("relationship", request.param("relation")).put("mobile", request.param("mobileno"))
                        .put("photo", photo == null ? "" : photo));
                return request.param("firstname") + " " + request.param("lastname") + " is authorised to collect";
            }
        });
        // The emergency contact of a parent, by user id.
        get("emergencies", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("users", select(rows("parents", "user_id", request.arg(0)), EMERGENCY));
            }
        });
        // Updates the emergency contact of the parent with user id "id".
        post("childprofilemobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject parent = row("parents", "user_id", request.param("id"));
                if (parent == null)
                    return "No such parent";
                for (String field : EMERGENCY)
                    if (request.params.containsKey(field))
                        parent.put(field, request.param(field));
                return "Emergency contact updated";
            }
        });
        // A parent's children with their class, by the parent's id.
        get("studentlistparents", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> children = new ArrayList<JSONObject>();
                for (JSONObject student : rows("students", "parentid", request.arg(0)))
                    children.add(new JSONObject(student, new String[]{"id", "firstname", "lastname"}).put("classid",
                            row("divisions", "classdivid", student.getString("classdivid")).getString("classid")));
                return response("divlist", children);
            }
        });
        // A student's topics for revision with their videos, by student id, of the chapter sent as "id".
        post("topicforrevisionalllists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> topics = new ArrayList<JSONObject>();
                for (JSONObject revision : rows("revisiontopics", "studentid", request.arg(0))) {
                    JSONObject topic = row("topics", "topicid", revision.getString("topicid"));
                    if (topic.getString("chapterid").equals(request.param("id")))
                        topics.add(new JSONObject(revision, new String[]{"title", "embed_video_path", "embed"})
                                .put("TopicName", topic.getString("topicname")));
                }
                return response("archivelist", topics);
            }
        });
    }
}
