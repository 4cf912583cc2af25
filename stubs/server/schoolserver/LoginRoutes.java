package schoolserver;

import org.json.JSONObject;

import static schoolserver.StubServer.data;
import static schoolserver.StubServer.row;

/** The login route of the stub server: checks a user's password and reports their role, ids and school. */
class LoginRoutes {

    static void register() {
        StubServer.post("login", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                JSONObject user = row("users", "username", request.param("username"));
                JSONObject answer = new JSONObject();
                if (user == null || !user.getString("password").equals(request.param("password"))) {
                    answer.put("success", 0).put("message", "Invalid username or password");
                } else {
                    JSONObject school = data.getJSONObject("school");
                    answer.put("success", 1);
                    for (String key : new String[]{"rolename", "user_id", "role_id", "id", "username"})
                        answer.put(key, user.getString(key));
                    for (String key : new String[]{"schooldbname", "schoolfolder", "schoolftp"})
                        answer.put(key, school.getString(key));
                }
                return new JSONObject().put("response", answer).toString();
            }
        });
    }
}
