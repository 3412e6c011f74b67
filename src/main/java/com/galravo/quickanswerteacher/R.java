package com.galravo.quickanswerteacher;

public final class R {
    public static final class anim {
        public static final int push_bottom_in = 0x7f040000;
        public static final int push_bottom_out = 0x7f040001;
    }
    public static final class attr {
        /**  listview背景颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int adapterViewBackground = 0x7f010000;
        /**  下拉头的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int headerBackground = 0x7f010001;
        /**<p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int headerTextColor = 0x7f010002;
        public static final int mode = 0x7f010003;
        /**  Specifies the guidelines of the crop window.
         	<br>Accepts 'on' and 'touch'.
         	<br>If 'on', the crop window will display guidelines at all times.
         	<br>If 'touch', the crop window will display guidelines when the crop window is being touched. 
         */
        public static final int guidelines = 0x7f010004;
        /**  Sets whether the aspect ratio is fixed or not; true fixes the aspect ratio, while false allows it to be changed. 
         */
        public static final int fixAspectRatio = 0x7f010005;
        /**  Sets the X value of the aspect ratio. 
         */
        public static final int aspectRatioX = 0x7f010006;
        /**  Sets the Y value of the aspect ratio. 
         */
        public static final int aspectRatioY = 0x7f010007;
        /**  Sets the resource ID of the image to be retrieved. 
         */
        public static final int imageResource = 0x7f010008;
        /**  布尔值，为是否进度按钮固定在按钮中间 
         <p>Must be a boolean value, either "<code>true</code>" or
         "<code>false</code>".
         */
        public static final int pinned = 0x7f010009;
        public static final int progress = 0x7f01000a;
        public static final int max = 0x7f01000b;
        /**  环的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
         */
        public static final int circleColor = 0x7f01000c;
        public static final int progressColor = 0x7f01000d;
    }
    public static final class color {
        public static final int white = 0x7f060000;
        public static final int green = 0x7f060001;
        public static final int choosetimestart = 0x7f060002;
        public static final int choosetimeend = 0x7f060003;
    }
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines. 
         */
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }
    public static final class drawable {
        public static final int addtime_bg = 0x7f020000;
        public static final int addtime_commit_btselector = 0x7f020001;
        public static final int addtime_commitbt = 0x7f020002;
        public static final int addtime_commitbtpress = 0x7f020003;
        public static final int addtime_contentbg = 0x7f020004;
        public static final int addtime_giveup_btselector = 0x7f020005;
        public static final int addtime_giveupbt = 0x7f020006;
        public static final int addtime_giveupbtpress = 0x7f020007;
        public static final int addtime_line = 0x7f020008;
        public static final int addtime_time_btselector = 0x7f020009;
        public static final int addtime_timebg = 0x7f02000a;
        public static final int addtime_timebgpress = 0x7f02000b;
        public static final int addtime_titleleft = 0x7f02000c;
        public static final int applicationupdate_sure_btselector = 0x7f02000d;
        public static final int applicationupdate_surebt = 0x7f02000e;
        public static final int applicationupdate_surebtpress = 0x7f02000f;
        public static final int applicationupdate_title = 0x7f020010;
        public static final int applicationupdate_whitebackground = 0x7f020011;
        public static final int autofacus_commit = 0x7f020012;
        public static final int autofacus_uncommit = 0x7f020013;
        public static final int chacha = 0x7f020014;
        public static final int choosetime_angle = 0x7f020015;
        public static final int choosetime_backbt = 0x7f020016;
        public static final int choosetime_beginbt = 0x7f020017;
        public static final int choosetime_beginbtinit = 0x7f020018;
        public static final int choosetime_beginbtpressed = 0x7f020019;
        public static final int choosetime_bg = 0x7f02001a;
        public static final int choosetime_inner = 0x7f02001b;
        public static final int choosetime_inner2 = 0x7f02001c;
        public static final int choosetime_midd = 0x7f02001d;
        public static final int choosetime_out = 0x7f02001e;
        public static final int choosetimebackground = 0x7f02001f;
        public static final int cover = 0x7f020020;
        public static final int desktop_bg = 0x7f020021;
        public static final int desktop_exitleft = 0x7f020022;
        public static final int desktop_layoutbg = 0x7f020023;
        public static final int desktop_layoutbgpress = 0x7f020024;
        public static final int desktop_layoutbgselector = 0x7f020025;
        public static final int desktop_line = 0x7f020026;
        public static final int desktop_scoreleft = 0x7f020027;
        public static final int desktop_scoreright = 0x7f020028;
        public static final int desktop_settingleft = 0x7f020029;
        public static final int desktop_teacherheadicon = 0x7f02002a;
        public static final int desktop_teacherheadiconbg = 0x7f02002b;
        public static final int exit_cancelbt = 0x7f02002c;
        public static final int exit_cancelbtbtselector = 0x7f02002d;
        public static final int exit_cancelbtpress = 0x7f02002e;
        public static final int exit_surebt = 0x7f02002f;
        public static final int exit_surebtbtselector = 0x7f020030;
        public static final int exit_surebtpress = 0x7f020031;
        public static final int global_runtoanswer_normal = 0x7f020032;
        public static final int global_runtoanswer_pressed = 0x7f020033;
        public static final int guide1_bottom = 0x7f020034;
        public static final int guide1_center = 0x7f020035;
        public static final int guide2_bottom = 0x7f020036;
        public static final int guide2_center = 0x7f020037;
        public static final int guide3_bottom = 0x7f020038;
        public static final int guide3_bt = 0x7f020039;
        public static final int guide3_btpress = 0x7f02003a;
        public static final int guide3_center = 0x7f02003b;
        public static final int guide_bg = 0x7f02003c;
        public static final int guide_btselector = 0x7f02003d;
        public static final int ic_launcher = 0x7f02003e;
        public static final int icon = 0x7f02003f;
        public static final int list_item_color_bg = 0x7f020040;
        public static final int login_bg = 0x7f020041;
        public static final int login_bt = 0x7f020042;
        public static final int login_btpress = 0x7f020043;
        public static final int login_btselector = 0x7f020044;
        public static final int login_edittextbg = 0x7f020045;
        public static final int login_nameedittextbg = 0x7f020046;
        public static final int login_nameleft = 0x7f020047;
        public static final int login_pswedittextbg = 0x7f020048;
        public static final int login_pswleft = 0x7f020049;
        public static final int logobackgroud = 0x7f02004a;
        public static final int logoimageviewbackground = 0x7f02004b;
        public static final int logoimageviewversion = 0x7f02004c;
        public static final int main_answerrate = 0x7f02004d;
        public static final int main_choosetime_inner = 0x7f02004e;
        public static final int main_choosetime_out = 0x7f02004f;
        public static final int main_choosetime_point = 0x7f020050;
        public static final int main_dotaskbackbt = 0x7f020051;
        public static final int main_dotasktishi = 0x7f020052;
        public static final int main_line = 0x7f020053;
        public static final int main_menu_btselector = 0x7f020054;
        public static final int main_menubt = 0x7f020055;
        public static final int main_menubtpressed = 0x7f020056;
        public static final int main_nail = 0x7f020057;
        public static final int main_quick_btselector = 0x7f020058;
        public static final int main_quickbt = 0x7f020059;
        public static final int main_quickbtpress = 0x7f02005a;
        public static final int main_rating = 0x7f02005b;
        public static final int main_subject = 0x7f02005c;
        public static final int main_subjectbg = 0x7f02005d;
        public static final int main_tackpic_btselector = 0x7f02005e;
        public static final int main_takepicbt = 0x7f02005f;
        public static final int main_takepicbtpress = 0x7f020060;
        public static final int main_tishi_bt = 0x7f020061;
        public static final int main_tishi_btpress = 0x7f020062;
        public static final int main_tishi_content = 0x7f020063;
        public static final int main_tishibg = 0x7f020064;
        public static final int menu_bg = 0x7f020065;
        public static final int paizhao_choosebt = 0x7f020066;
        public static final int paizhao_choosebtbtselector = 0x7f020067;
        public static final int paizhao_choosebtpress = 0x7f020068;
        public static final int paizhao_line = 0x7f020069;
        public static final int paizhao_takebt = 0x7f02006a;
        public static final int paizhao_takebtbtselector = 0x7f02006b;
        public static final int paizhao_takebtpress = 0x7f02006c;
        public static final int paizhao_title = 0x7f02006d;
        public static final int progress_bg = 0x7f02006e;
        public static final int progress_horizontal1 = 0x7f02006f;
        public static final int progressbar = 0x7f020070;
        public static final int runtoanswer_bg1 = 0x7f020071;
        public static final int runtoanswer_bg2 = 0x7f020072;
        public static final int runtoanswer_bg3 = 0x7f020073;
        public static final int score_bg = 0x7f020074;
        public static final int score_cancel = 0x7f020075;
        public static final int score_detail_answer = 0x7f020076;
        public static final int score_detail_question = 0x7f020077;
        public static final int score_detailbg1 = 0x7f020078;
        public static final int score_detailbg2 = 0x7f020079;
        public static final int score_line = 0x7f02007a;
        public static final int score_listbg = 0x7f02007b;
        public static final int score_listtitle = 0x7f02007c;
        public static final int score_scoreleft = 0x7f02007d;
        public static final int scrubber_control_pressed_holo = 0x7f02007e;
        public static final int sidebar_bg_black = 0x7f02007f;
        public static final int takepicture_back = 0x7f020080;
        public static final int takepicture_bottombackground = 0x7f020081;
        public static final int takepicture_cancel = 0x7f020082;
        public static final int takepicture_sure = 0x7f020083;
        public static final int takepicture_takephotobackground = 0x7f020084;
        public static final int timeout_bg = 0x7f020085;
        public static final int timeout_contentbg = 0x7f020086;
        public static final int timeout_line = 0x7f020087;
        public static final int title_runtoanswer_imageview = 0x7f020088;
    }
    public static final class id {
        public static final int CropOverlayView = 0x7f050021;
        public static final int ImageView_image = 0x7f050020;
        public static final int account_LinearLayout = 0x7f050006;
        public static final int account_menuImageView = 0x7f050007;
        public static final int action_settings = 0x7f050054;
        public static final int answer_imageview = 0x7f05001c;
        public static final int answerrate_textview = 0x7f05002e;
        public static final int applicationupdate_sure = 0x7f05001d;
        public static final int autofacus_imageview = 0x7f050050;
        public static final int back_imageview = 0x7f05001e;
        public static final int back_layout = 0x7f05002c;
        public static final int both = 0x7f050002;
        public static final int cancel_imageview = 0x7f050018;
        public static final int cancel_layout = 0x7f050017;
        public static final int cancel_textview = 0x7f050035;
        public static final int cancle_layout = 0x7f050053;
        public static final int commit_button = 0x7f050015;
        public static final int content_seekbar = 0x7f05001f;
        public static final int content_textview = 0x7f05004b;
        public static final int crop_imageview = 0x7f05004e;
        public static final int date_textview = 0x7f05004a;
        public static final int desktop_linearlayout = 0x7f050022;
        public static final int exit_layout = 0x7f050027;
        public static final int exitleft_image = 0x7f050028;
        public static final int fifteen_layout = 0x7f050009;
        public static final int fifteen_textview1 = 0x7f05000a;
        public static final int fifteen_textview2 = 0x7f05000b;
        public static final int fourty_layout = 0x7f05000f;
        public static final int fourty_textview1 = 0x7f050010;
        public static final int fourty_textview2 = 0x7f050011;
        public static final int giveup_button = 0x7f050016;
        public static final int guide_bottom = 0x7f050039;
        public static final int guide_center = 0x7f050037;
        public static final int guide_text = 0x7f050038;
        public static final int guide_viewpager = 0x7f050036;
        public static final int hour_layout = 0x7f050012;
        public static final int hour_textview1 = 0x7f050013;
        public static final int hour_textview2 = 0x7f050014;
        public static final int lefttime_textview = 0x7f050008;
        public static final int line_imageview = 0x7f050031;
        public static final int login_btn = 0x7f05003e;
        public static final int login_passwordEdt = 0x7f05003d;
        public static final int login_usernameEdt = 0x7f05003c;
        public static final int menu_layout = 0x7f050042;
        public static final int nail_imageview = 0x7f050044;
        public static final int nail_textview = 0x7f050045;
        public static final int nothing_textview = 0x7f050043;
        public static final int off = 0x7f050005;
        public static final int on = 0x7f050003;
        public static final int onTouch = 0x7f050004;
        public static final int paizhaodialog_benditukuTxt = 0x7f050041;
        public static final int paizhaodialog_takephotoTxt = 0x7f050040;
        public static final int pullDownFromTop = 0x7f050000;
        public static final int pullUpFromBottom = 0x7f050001;
        public static final int question_imageview = 0x7f05001b;
        public static final int quick_imageview = 0x7f050046;
        public static final int rate_textview = 0x7f05002d;
        public static final int runtoanswer_LinearLayout = 0x7f05002f;
        public static final int score_layout = 0x7f050025;
        public static final int score_listview = 0x7f050049;
        public static final int score_textview = 0x7f050019;
        public static final int score_textview2 = 0x7f05001a;
        public static final int scoreleft_image = 0x7f050026;
        public static final int setting_layout = 0x7f050029;
        public static final int settingleft_image = 0x7f05002a;
        public static final int shopping_cart = 0x7f05004c;
        public static final int shopping_img_cart = 0x7f05004d;
        public static final int subjectLarge_imageview = 0x7f05003b;
        public static final int subjectLarge_layout = 0x7f05003a;
        public static final int subject_imageview = 0x7f050032;
        public static final int subject_layout = 0x7f050030;
        public static final int sure_layout = 0x7f050052;
        public static final int sure_textview = 0x7f050034;
        public static final int surfaceview = 0x7f05004f;
        public static final int takepic_imageview = 0x7f050033;
        public static final int takepicture_imageview = 0x7f050051;
        public static final int teacherhead_imageview = 0x7f050023;
        public static final int teachername_textview = 0x7f050024;
        public static final int textView1 = 0x7f05003f;
        public static final int thirty_layout = 0x7f05000c;
        public static final int thirty_textview1 = 0x7f05000d;
        public static final int thirty_textview2 = 0x7f05000e;
        public static final int tishi_content = 0x7f050048;
        public static final int tishi_layout = 0x7f050047;
        public static final int top_layout = 0x7f05002b;
    }
    public static final class layout {
        public static final int account = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int addtime = 0x7f030002;
        public static final int answer_detail = 0x7f030003;
        public static final int applicationupdatedialog = 0x7f030004;
        public static final int choosetime = 0x7f030005;
        public static final int choosetime2 = 0x7f030006;
        public static final int crop_image_view = 0x7f030007;
        public static final int desktop = 0x7f030008;
        public static final int dotask = 0x7f030009;
        public static final int dotask_exit_dialog = 0x7f03000a;
        public static final int exit_dialog = 0x7f03000b;
        public static final int guide = 0x7f03000c;
        public static final int guide_style = 0x7f03000d;
        public static final int largesubject = 0x7f03000e;
        public static final int login = 0x7f03000f;
        public static final int logo = 0x7f030010;
        public static final int losechance = 0x7f030011;
        public static final int paizhao_dialog = 0x7f030012;
        public static final int runtoanswer = 0x7f030013;
        public static final int score = 0x7f030014;
        public static final int score_listview = 0x7f030015;
        public static final int shopping_cart = 0x7f030016;
        public static final int takepicture = 0x7f030017;
        public static final int timeout = 0x7f030018;
    }
    public static final class menu {
        public static final int main = 0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080002;
        public static final int login_username_hint = 0x7f080003;
        public static final int login_password_hint = 0x7f080004;
        public static final int login = 0x7f080005;
        public static final int main_rate = 0x7f080006;
        public static final int main_answer = 0x7f080007;
        public static final int desktop_score = 0x7f080008;
        public static final int desktop_exit = 0x7f080009;
        public static final int desktop_setting = 0x7f08000a;
        public static final int desktop_version = 0x7f08000b;
        public static final int desktop_exittitle = 0x7f08000c;
        public static final int score_myscore = 0x7f08000d;
        public static final int dotask_exittitle = 0x7f08000e;
        public static final int score_myscore_signal = 0x7f08000f;
        public static final int addtimealert = 0x7f080011;
        public static final int addtimealert2 = 0x7f080012;
        public static final int addtimefifteen = 0x7f080013;
        public static final int addtimethirty = 0x7f080014;
        public static final int addtimefourty = 0x7f080015;
        public static final int addtimehour = 0x7f080016;
        public static final int addtimemin = 0x7f080017;
        public static final int commit = 0x7f080019;
        public static final int giveup = 0x7f080018;
        public static final int losechance = 0x7f080010;
        public static final int timeout1 = 0x7f08001a;
        public static final int timeout2 = 0x7f08001b;
    }
    public static final class style {
        /**
             Base application theme, dependent on API level. This theme is replaced
             by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
         */
        public static final int AppBaseTheme = 0x7f090000;
        /** Application theme.
         All customizations that are NOT specific to a particular API-level can go here.
     */
        public static final int AppTheme = 0x7f090001;
        public static final int dialog = 0x7f090002;
        public static final int AnimBottom = 0x7f090003;
        public static final int PopupAnimation = 0x7f090004;
    }
    public static final class styleable {
        /**   Attributes that can be used with a CropImageView.
            
        	<p>Includes the following attributes:</p>
        	
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            
            <tr><td><code>{@link #CropImageView_aspectRatioX com.galravo.quickanswerteacher:aspectRatioX}</code></td><td>Sets the X value of the aspect ratio. </td></tr>
            <tr><td><code>{@link #CropImageView_aspectRatioY com.galravo.quickanswerteacher:aspectRatioY}</code></td><td>Sets the Y value of the aspect ratio. </td></tr>
            <tr><td><code>{@link #CropImageView_fixAspectRatio com.galravo.quickanswerteacher:fixAspectRatio}</code></td><td>Sets whether the aspect ratio is fixed or not; true fixes the aspect ratio, while false allows it to be changed. </td></tr>
            <tr><td><code>{@link #CropImageView_guidelines com.galravo.quickanswerteacher:guidelines}</code></td><td>Specifies the guidelines of the crop window.
	<br>Accepts 'on' and 'touch'.
	<br>If 'on', the crop window will display guidelines at all times.
	<br>If 'touch', the crop window will display guidelines when the crop window is being touched. </td></tr>
            <tr><td><code>{@link #CropImageView_imageResource com.galravo.quickanswerteacher:imageResource}</code></td><td>Sets the resource ID of the image to be retrieved. </td></tr>
            </table>
            @see #CropImageView_aspectRatioX
            @see #CropImageView_aspectRatioY
            @see #CropImageView_fixAspectRatio
            @see #CropImageView_guidelines
            @see #CropImageView_imageResource
         */
        public static final int[] CropImageView = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008
        };
        /**
          Sets the X value of the aspect ratio. 
          @attr ref com.galravo.quickanswerteacher.R.styleable#CropImageView_aspectRatioX
        */
        public static final int CropImageView_aspectRatioX = 2;
        /**
          Sets the Y value of the aspect ratio. 
          @attr ref com.galravo.quickanswerteacher.R.styleable#CropImageView_aspectRatioY
        */
        public static final int CropImageView_aspectRatioY = 3;
        /**
          Sets whether the aspect ratio is fixed or not; true fixes the aspect ratio, while false allows it to be changed. 
This should be a boolean value: either "<code>true</code>" or
"<code>false</code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#CropImageView_fixAspectRatio
        */
        public static final int CropImageView_fixAspectRatio = 1;
        /**
          Specifies the guidelines of the crop window.
	<br>Accepts 'on' and 'touch'.
	<br>If 'on', the crop window will display guidelines at all times.
	<br>If 'touch', the crop window will display guidelines when the crop window is being touched. 
@attr ref com.galravo.quickanswerteacher.R.styleable#CropImageView_guidelines
        */
        public static final int CropImageView_guidelines = 0;
        /**
          Sets the resource ID of the image to be retrieved. 
          @attr ref com.galravo.quickanswerteacher.R.styleable#CropImageView_imageResource
        */
        public static final int CropImageView_imageResource = 4;
        /**   Attributes that can be used with a PinProgressButton.
            
        	<p>Includes the following attributes:</p>
        	
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            
            <tr><td><code>{@link #PinProgressButton_circleColor com.galravo.quickanswerteacher:circleColor}</code></td><td>环的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".</td></tr>
            <tr><td><code>{@link #PinProgressButton_max com.galravo.quickanswerteacher:max}</code></td><td></td></tr>
            <tr><td><code>{@link #PinProgressButton_pinned com.galravo.quickanswerteacher:pinned}</code></td><td>布尔值，为是否进度按钮固定在按钮中间
 <p>Must be a boolean value, either "<code>true</code>" or
 "<code>false</code>".</td></tr>
            <tr><td><code>{@link #PinProgressButton_progress com.galravo.quickanswerteacher:progress}</code></td><td></td></tr>
            <tr><td><code>{@link #PinProgressButton_progressColor com.galravo.quickanswerteacher:progressColor}</code></td><td></td></tr>
            </table>
            @see #PinProgressButton_circleColor
            @see #PinProgressButton_max
            @see #PinProgressButton_pinned
            @see #PinProgressButton_progress
            @see #PinProgressButton_progressColor
         */
        public static final int[] PinProgressButton = {
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d
        };
        /**
          环的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#PinProgressButton_circleColor
        */
        public static final int PinProgressButton_circleColor = 3;
        /**
          @attr ref com.galravo.quickanswerteacher.R.styleable#PinProgressButton_max
        */
        public static final int PinProgressButton_max = 2;
        /**
          布尔值，为是否进度按钮固定在按钮中间
 <p>Must be a boolean value, either "<code>true</code>" or
 "<code>false</code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#PinProgressButton_pinned
        */
        public static final int PinProgressButton_pinned = 0;
        /**
          @attr ref com.galravo.quickanswerteacher.R.styleable#PinProgressButton_progress
        */
        public static final int PinProgressButton_progress = 1;
        /**
          @attr ref com.galravo.quickanswerteacher.R.styleable#PinProgressButton_progressColor
        */
        public static final int PinProgressButton_progressColor = 4;
        /**  Attributes that can be used with a PullToRefresh.
            
        	<p>Includes the following attributes:</p>
        	
            <table>
            <colgroup align="left" />
            <colgroup align="left" />
            <tr><th>Attribute</th><th>Description</th></tr>
            
            <tr><td><code>{@link #PullToRefresh_adapterViewBackground com.galravo.quickanswerteacher:adapterViewBackground}</code></td><td> listview背景颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".</td></tr>
            <tr><td><code>{@link #PullToRefresh_headerBackground com.galravo.quickanswerteacher:headerBackground}</code></td><td> 下拉头的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".</td></tr>
            <tr><td><code>{@link #PullToRefresh_headerTextColor com.galravo.quickanswerteacher:headerTextColor}</code></td><td><p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".</td></tr>
            <tr><td><code>{@link #PullToRefresh_mode com.galravo.quickanswerteacher:mode}</code></td><td></td></tr>
            </table>
            @see #PullToRefresh_adapterViewBackground
            @see #PullToRefresh_headerBackground
            @see #PullToRefresh_headerTextColor
            @see #PullToRefresh_mode
         */
        public static final int[] PullToRefresh = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          listview背景颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#PullToRefresh_adapterViewBackground
        */
        public static final int PullToRefresh_adapterViewBackground = 0;
        /**
          下拉头的颜色
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#PullToRefresh_headerBackground
        */
        public static final int PullToRefresh_headerBackground = 1;
        /**
         <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
         "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         "<code>#<i>aarrggbb</i></code>".
          @attr ref com.galravo.quickanswerteacher.R.styleable#PullToRefresh_headerTextColor
        */
        public static final int PullToRefresh_headerTextColor = 2;
        /**
          Sets the initial display mode of the PullToRefresh view.
@attr ref com.galravo.quickanswerteacher.R.styleable#PullToRefresh_mode
        */
        public static final int PullToRefresh_mode = 3;
    }
}
