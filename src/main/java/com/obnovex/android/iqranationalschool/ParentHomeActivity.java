/*
 * Fills the shared home layout with ten buttons for parents. Each opens its screen with only the
 * user fields every role sends; no extras are added.
 */
package com.obnovex.android.iqranationalschool;

import android.os.Bundle;

/** Home screen of parents. */
public class ParentHomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons appear in the order of these calls.
        addScreen("Homework", Parent_Homework.class);
        addScreen("Announcements", Parent_Announcement.class);
        addScreen("Leave Request", Parent_Mail.class);
        addScreen("School Calendar", ParentSchoolCalendar.class);
        addScreen("Weekly Reports", WeeklyReport.class);
        addScreen("Parent Profile", Parent_Profile.class);
        addScreen("Child Profile", Child_profile.class);
        addScreen("Authorised Persons", Authorizetocollect.class);
        addScreen("Emergency Contact", Incaseofemergancy.class);
        addScreen("Topics for Revision", TopicforRevision.class);
    }
}
