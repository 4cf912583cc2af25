/*
 * Fills the shared home layout with twelve buttons for the staff roles. Each button opens one
 * screen with the user fields that RoleHomeActivity adds; no role-specific extras are sent.
 */
package com.obnovex.android.iqranationalschool;

import android.os.Bundle;

/** Home screen of teachers, coordinators, principals and academic heads. */
public class HomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons appear in the order of these calls. A new screen needs only one more addScreen
        // line after super.onCreate.
        addScreen("Create Lesson Plan", CreateLessonPlan.class);
        addScreen("Lesson Plan Status", ClassLessonPlanStatus.class);
        addScreen("Daily Planner", AdvancedDailyPlanner.class);
        addScreen("Home / Class Work Log", ADPStatus.class);
        addScreen("Worksheets", WorkSheets.class);
        addScreen("Reference Links", ContentLink.class);
        addScreen("Video Links", EmbedVideo.class);
        addScreen("Content for Approvals", ContentForApprovals.class);
        addScreen("Multimedia Topics", ViewMultiMediaContent.class);
        addScreen("Class Announcement", Teacher_ClassAnnouncement.class);
        addScreen("Time Table", TimeTable.class);
        addScreen("Progress Report", View_Progress.class);
    }
}
