package com.alibaba.verificationsdk;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ali_vsdk_loading_type = 2130968622;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ali_vsdk_back = 2131230811;
        public static final int ali_vsdk_background = 2131230812;
        public static final int ali_vsdk_ball = 2131230813;
        public static final int ali_vsdk_ball_pressed = 2131230814;
        public static final int ali_vsdk_button = 2131230815;
        public static final int ali_vsdk_button_icon_dengdai = 2131230816;
        public static final int ali_vsdk_frame = 2131230817;
        public static final int ali_vsdk_frame1 = 2131230818;
        public static final int ali_vsdk_ic_back = 2131230819;
        public static final int ali_vsdk_ic_back_selected = 2131230820;
        public static final int ali_vsdk_lock_default = 2131230821;
        public static final int ali_vsdk_lock_success = 2131230822;
        public static final int ali_vsdk_logo = 2131230823;
        public static final int ali_vsdk_rect_blue = 2131230824;
        public static final int ali_vsdk_rect_gray = 2131230825;
        public static final int ali_vsdk_shadu_icon_dengdai = 2131230826;
        public static final int ali_vsdk_shadu_icon_dengdai_center = 2131230827;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_call = 2131296346;
        public static final int btn_submit = 2131296398;
        public static final int cancel = 2131296404;
        public static final int check_login_loading = 2131296415;
        public static final int code = 2131296423;
        public static final int code_et = 2131296424;
        public static final int code_layout = 2131296425;
        public static final int content = 2131296439;
        public static final int left_top_image = 2131296566;
        public static final int left_top_layout = 2131296567;
        public static final int left_top_text = 2131296568;
        public static final int logo = 2131296596;
        public static final int message = 2131296605;
        public static final int number = 2131296646;
        public static final int number_et = 2131296647;
        public static final int number_layout = 2131296648;
        public static final int ok = 2131296649;
        public static final int root = 2131296696;
        public static final int submit = 2131296766;
        public static final int submit_loading = 2131296768;
        public static final int submit_tx = 2131296769;
        public static final int subtitle = 2131296770;
        public static final int tips = 2131296801;
        public static final int tips_sub = 2131296802;
        public static final int title = 2131296803;
        public static final int title_layout = 2131296807;
        public static final int title_text = 2131296810;
        public static final int verify_send_code = 2131296873;
    }

    public static final class layout {
        private layout() {
        }

        public static final int ali_vsdk_activity_verify = 2131492908;
        public static final int ali_vsdk_activity_verify_call = 2131492909;
        public static final int ali_vsdk_activity_verify_nocaptcha = 2131492910;
        public static final int ali_vsdk_activity_verify_sms = 2131492911;
        public static final int ali_vsdk_call_tips = 2131492912;
    }

    public static final class raw {
        private raw() {
        }

        public static final int keep = 2131689474;
    }

    public static final class string {
        private string() {
        }

        public static final int ali_vsdk_network_error = 2131755071;
        public static final int ali_vsdk_refresh = 2131755072;
        public static final int ali_vsdk_tips = 2131755073;
        public static final int ali_vsdk_tips_finish = 2131755074;
        public static final int ali_vsdk_tips_sub = 2131755075;
        public static final int ali_vsdk_titlebar_back = 2131755076;
        public static final int ali_vsdk_titlebar_name = 2131755077;
        public static final int ali_vsdk_verify_call_calling = 2131755078;
        public static final int ali_vsdk_verify_call_dialog_cancel = 2131755079;
        public static final int ali_vsdk_verify_call_dialog_ok = 2131755080;
        public static final int ali_vsdk_verify_call_goto_tips = 2131755081;
        public static final int ali_vsdk_verify_call_recall = 2131755082;
        public static final int ali_vsdk_verify_call_title = 2131755083;
        public static final int ali_vsdk_verify_code = 2131755084;
        public static final int ali_vsdk_verify_error = 2131755085;
        public static final int ali_vsdk_verify_error_call = 2131755086;
        public static final int ali_vsdk_verify_in_progress = 2131755087;
        public static final int ali_vsdk_verify_no_code = 2131755088;
        public static final int ali_vsdk_verify_number = 2131755089;
        public static final int ali_vsdk_verify_sms_send_code = 2131755090;
        public static final int ali_vsdk_verify_sms_subtitle = 2131755091;
        public static final int ali_vsdk_verify_sms_timeout = 2131755092;
        public static final int ali_vsdk_verify_sms_title = 2131755093;
        public static final int ali_vsdk_verify_sms_use_call = 2131755094;
        public static final int ali_vsdk_verify_submit = 2131755095;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] ALiLoaddingView = {2130968622};
        public static final int ALiLoaddingView_ali_vsdk_loading_type = 0;
    }
}
