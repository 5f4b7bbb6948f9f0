package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int notification_bar_image = 2131231659;
        public static final int notification_large_icon1 = 2131231660;
        public static final int notification_large_icon2 = 2131231661;
        public static final int notification_text = 2131231664;
        public static final int notification_title = 2131231665;
        public static final int upush_notification1 = 2131231880;
        public static final int upush_notification2 = 2131231881;
    }

    public static final class layout {
        private layout() {
        }

        public static final int upush_bar_image_notification = 2131427630;
        public static final int upush_notification = 2131427631;
    }

    public static final class style {
        private style() {
        }

        public static final int UPushNotifyActivity = 2131821077;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2131951619;
    }

}
