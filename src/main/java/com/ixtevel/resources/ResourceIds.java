/*
 * Holds integer resource identifiers grouped by kind: view ids under Id and layout ids under
 * Layout, which the activities pass to findViewById and setContentView. Some fields get their
 * value in the declaration, while others are blank finals assigned once in a static block. The two
 * forms behave differently across classes. A field initialized with a constant expression is a
 * compile-time constant, and its value is copied into every class that uses it. A field set in the
 * static block is read at run time and loads its holder class.
 */
package com.ixtevel.resources;

public final class ResourceIds {
    /**
     * View ids looked up with findViewById, for example exit_button, skip_button, duration_text,
     * progress and video in the video player screen.
     */
    public static final class Id {
        public static final int close_button;
        public static final int web_view_playstore;
        public static final int web_view_overlay;
        public static final int error_view;
        public static final int none = 2131230850;
        public static final int countdown;
        public static final int wide = 2131230934;
        public static final int activity_main = 2131230747;
        public static final int auto = 2131230756;
        public static final int adjust_height = 2131230750;
        public static final int adjust_width = 2131230751;
        public static final int web_view_fragment_container = 2131230929;
        public static final int video_view;
        public static final int icon_only = 2131230829;
        public static final int dark = 2131230800;
        public static final int light = 2131230838;
        public static final int activity_indicator;
        public static final int standard = 2131230903;
        public static final int btnRefresh;
        public static final int ivLogo;
        public static final int close;
        public static final int exit_button;
        public static final int skip_button;
        public static final int duration_text;
        public static final int progress;
        public static final int video;

        static {
            // Each blank final declared above must be assigned exactly once in this block, or the
            // class will not compile.
            close_button = 2131230781;
            web_view_playstore = 2131230931;
            web_view_overlay = 2131230930;
            error_view = 2131230811;
            countdown = 2131230797;
            video_view = 2131230926;
            activity_indicator = 2131230746;
            btnRefresh = 2131230767;
            ivLogo = 2131230835;
            close = 2131230780;
            exit_button = 2131230935;
            skip_button = 2131230936;
            duration_text = 2131230937;
            progress = 2131230938;
            video = 2131230939;
        }
    }

    /**
     * Layout ids for inflating whole screens, such as the content view of the video player
     * activity.
     */
    public static final class Layout {
        public static final int adgate_activity_web_view;
        public static final int adgate_fragment_web_view;
        public static final int adgate_activity_play_video;
        public static final int com_seldara_activity_video_player;

        static {
            adgate_activity_web_view = 2131361823;
            adgate_fragment_web_view = 2131361824;
            adgate_activity_play_video = 2131361822;
            com_seldara_activity_video_player = 2131361825;
        }
    }
}
