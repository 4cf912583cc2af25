package schoolserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static schoolserver.StubServer.get;
import static schoolserver.StubServer.insert;
import static schoolserver.StubServer.post;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.rows;

/**
 * Routes of the stub server for a teacher's content awaiting approval: worksheets (uploaded through test.php,
 * droot "worksheetactmobs"), reference links and video links, each posted for a topic with status "0"
 * (pending) and listed per topic.
 */
class ContentRoutes {

    static void register() {
        post("worksheetactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                String file = request.storeFile("uploadedfile");
                return posted("worksheets", request, new JSONObject().put("file", file == null ? "" : file));
            }
        });
        post("streferencelinksactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return posted("links", request, new JSONObject().put("link", request.param("emdlink")));
            }
        });
        post("embedvideoactmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return posted("videos", request, new JSONObject().put("link", request.param("emdlink"))
                        .put("title", request.param("title")));
            }
        });
        get("subworksheetlists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject row : rows("worksheets", "topicid", request.arg(0)))
                    list.add(new JSONObject().put("status", row.getString("status")).put("date", row.getString("date"))
                            .put("fileinfo", row.getString("description")));
                return response("userslist", list);
            }
        });
        get("sublinklists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject row : rows("links", "topicid", request.arg(0)))
                    list.add(new JSONObject().put("status", row.getString("status")).put("date", row.getString("date"))
                            .put("linkinfo", row.getString("link")));
                return response("userslist", list);
            }
        });
        get("subvideolists", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("userslist", StubServer.select(rows("videos", "topicid", request.arg(0)),
                        "status", "title", "description"));
            }
        });
    }

    /** Stores a teacher's post for the topic of the request, pending, dated today. */
    static String posted(String table, StubServer.Request request, JSONObject row) throws Exception {
        row.put("teacherid", request.param("teacherid")).put("classid", request.param("classid"))
                .put("subjectid", request.param("subject_id")).put("chapterid", request.param("chapter_id"))
                .put("topicid", request.param("topic_id")).put("description", request.param("linkdesc"))
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("status", "0");
        return new JSONObject().put("response", insert(table, row)).toString();
    }
}
