package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;

/**
 * Routes of the stub server for lesson plans: a class's lesson-plan template (its field aliases) and the plans
 * teachers fill in from it, one per teacher and topic, each with its field values and status (1 Not Started,
 * 2 Started, 3 Done).
 */
class LessonPlanRoutes {

    static void register() {
        // The class's template, followed by the teacher's saved plan for the topic when there is one.
        post("classplantemplatesmonthmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject template = row("lessontemplates", "classid", request.param("classid"));
                JSONArray list = new JSONArray();
                if (template != null) {
                    list.put(template);
                    JSONObject plan = plan(request.param("teacherid"), request.param("classid"),
                            request.param("subjectid"), request.param("bookid"), request.param("weekid"));
                    if (plan != null) {
                        JSONObject saved = new JSONObject().put("id", plan.getString("id"))
                                .put("metaid", plan.getString("id")).put("statusid", plan.getString("statusid"));
                        for (int i = 0; i < template.getInt("templatefields"); i++)
                            saved.put("field" + i + "Alias", plan.optString("field" + i + "Alias"));
                        list.put(saved);
                    }
                }
                return new JSONObject().put("response", new JSONObject().put("templatelist", list)).toString();
            }
        });
        // Saves the field values of the plan for the topic, creating it from the template (metaid) the first
        // time. The request names no teacher: the plan is the one of the teacher who teaches the subject in the
        // class.
        post("setclassplanmonthmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String teacherId = null;
                for (JSONObject teaching : rows("teaching", "subjectid", request.param("subject_id")))
                    if (row("divisions", "classdivid", teaching.getString("classdivid")).getString("classid")
                            .equals(request.param("classid")))
                        teacherId = teaching.getString("teacherid");
                JSONObject plan = plan(teacherId, request.param("classid"), request.param("subject_id"),
                        request.param("chapter_id"), request.param("lesson"));
                if (plan == null) {
                    if (teacherId == null || row("lessontemplates", "id", request.param("metaid")) == null)
                        return null;
                    plan = insert("lessonplans", new JSONObject().put("templateid", request.param("metaid"))
                            .put("teacherid", teacherId).put("classid", request.param("classid"))
                            .put("subjectid", request.param("subject_id")).put("chapterid", request.param("chapter_id"))
                            .put("topicid", request.param("lesson")).put("statusid", "1"));
                }
                JSONObject template = row("lessontemplates", "id", plan.getString("templateid"));
                for (int i = 0; i < template.getInt("templatefields"); i++)
                    plan.put("field" + i + "Alias", request.param("templatefields[" + i + "]"));
                return new JSONObject().put("response", plan).toString();
            }
        });
        // Sets a saved plan's status.
        post("setclassplanstatusmonthmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject plan = row("lessonplans", "id", request.param("metaid"));
                if (plan == null)
                    return null;
                plan.put("statusid", request.param("week_status"));
                return new JSONObject().put("response", plan).toString();
            }
        });
    }

    /** The plan a teacher saved for a topic, or null. */
    static JSONObject plan(String teacherId, String classId, String subjectId, String chapterId, String topicId)
            throws Exception {
        for (JSONObject plan : rows("lessonplans", "topicid", topicId))
            if (plan.getString("teacherid").equals(teacherId) && plan.getString("classid").equals(classId)
                    && plan.getString("subjectid").equals(subjectId) && plan.getString("chapterid").equals(chapterId))
                return plan;
        return null;
    }
}
