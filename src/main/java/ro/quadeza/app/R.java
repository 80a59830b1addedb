package ro.quadeza.app;

public final class R {
  private R() {
  }

  public static final class array {
    public static int map_directions = 2130837504;

    private array() {
    }
  }

  public static final class color {
    public static int background = 2131034140;

    private color() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165296;

    public static int ic_launcher_foreground = 2131165297;

    public static int ic_launcher_monochrome = 2131165298;

    public static int ic_notification = 2131165299;

    private drawable() {
    }
  }

  public static final class font {
    public static int inter_variable = 2131230720;

    private font() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    private mipmap() {
    }
  }

  public static final class plurals {
    public static int connected_phones = 2131623936;

    public static int group_members = 2131623937;

    public static int incidents_dismiss_closed_title = 2131623938;

    public static int notif_mesh_links = 2131623939;

    public static int relayed_packets = 2131623940;

    public static int report_delete_closed_title = 2131623941;

    public static int reports = 2131623942;

    public static int tab_unread = 2131623943;

    public static int time_hours_ago = 2131623944;

    public static int time_minutes_ago = 2131623945;

    public static int unread_messages = 2131623946;

    public static int via_phones = 2131623947;

    private plurals() {
    }
  }

  public static final class string {
    public static int add_friend_again = 2131689499;

    public static int add_friend_allow_camera = 2131689500;

    public static int add_friend_done = 2131689501;

    public static int add_friend_enlarge = 2131689502;

    public static int add_friend_mine = 2131689503;

    public static int add_friend_mine_hint = 2131689504;

    public static int add_friend_no_camera = 2131689505;

    public static int add_friend_scan = 2131689506;

    public static int add_friend_scan_hint = 2131689507;

    public static int add_friend_tab_code = 2131689508;

    public static int add_friend_tab_scan = 2131689509;

    public static int add_friend_text_link = 2131689510;

    public static int add_friend_title = 2131689511;

    public static int anchor_cached = 2131689512;

    public static int anchor_peers = 2131689513;

    public static int anchor_relayed = 2131689514;

    public static int anchor_text = 2131689515;

    public static int anchor_title = 2131689516;

    public static int anchor_visible = 2131689517;

    public static int app_name = 2131689521;

    public static int app_tagline = 2131689522;

    public static int back = 2131689523;

    public static int battery_text = 2131689524;

    public static int cancel = 2131689532;

    public static int cat_crowd = 2131689533;

    public static int cat_crowd_example = 2131689534;

    public static int cat_fire = 2131689535;

    public static int cat_fire_example = 2131689536;

    public static int cat_harassment = 2131689537;

    public static int cat_harassment_example = 2131689538;

    public static int cat_lost = 2131689539;

    public static int cat_lost_example = 2131689540;

    public static int cat_medical = 2131689541;

    public static int cat_medical_example = 2131689542;

    public static int cat_other = 2131689543;

    public static int cat_other_example = 2131689544;

    public static int cat_violence = 2131689545;

    public static int cat_violence_example = 2131689546;

    public static int channel_chat = 2131689547;

    public static int channel_incident = 2131689548;

    public static int channel_mesh = 2131689549;

    public static int channel_status = 2131689550;

    public static int channel_urgent = 2131689551;

    public static int chat_empty_text = 2131689552;

    public static int chat_hint = 2131689553;

    public static int chat_quick = 2131689554;

    public static int chat_send_zone = 2131689555;

    public static int clear = 2131689556;

    public static int close = 2131689557;

    public static int code_sheet_copied = 2131689560;

    public static int code_sheet_copy = 2131689561;

    public static int code_sheet_mine = 2131689562;

    public static int code_sheet_placeholder = 2131689563;

    public static int code_sheet_theirs = 2131689564;

    public static int code_sheet_use = 2131689565;

    public static int confirm = 2131689566;

    public static int date_today = 2131689567;

    public static int date_yesterday = 2131689568;

    public static int delete = 2131689571;

    public static int demo_actions = 2131689572;

    public static int demo_ignore = 2131689573;

    public static int demo_keys_mismatch = 2131689574;

    public static int demo_link_in = 2131689575;

    public static int demo_link_out = 2131689576;

    public static int demo_log = 2131689577;

    public static int demo_log_export = 2131689578;

    public static int demo_no = 2131689579;

    public static int demo_no_peers = 2131689580;

    public static int demo_node = 2131689581;

    public static int demo_peers = 2131689582;

    public static int demo_radio = 2131689583;

    public static int demo_radio_caps = 2131689584;

    public static int demo_radio_state = 2131689585;

    public static int demo_role_anchor = 2131689586;

    public static int demo_role_participant = 2131689587;

    public static int demo_role_staff = 2131689588;

    public static int demo_send_test = 2131689589;

    public static int demo_simulate_location = 2131689590;

    public static int demo_test_incident = 2131689591;

    public static int demo_tests = 2131689592;

    public static int demo_tests_empty = 2131689593;

    public static int demo_title = 2131689594;

    public static int demo_visible = 2131689595;

    public static int demo_wipe = 2131689596;

    public static int demo_wipe_text = 2131689597;

    public static int demo_yes = 2131689598;

    public static int done = 2131689599;

    public static int filter_all = 2131689601;

    public static int filter_clear = 2131689602;

    public static int filter_open = 2131689603;

    public static int filter_resolved = 2131689604;

    public static int filter_taken = 2131689605;

    public static int filter_unread_active = 2131689606;

    public static int filter_unread_only = 2131689607;

    public static int friend_remove_text = 2131689608;

    public static int friend_remove_title = 2131689609;

    public static int group_create = 2131689610;

    public static int group_leave_text = 2131689611;

    public static int group_leave_title = 2131689612;

    public static int group_name = 2131689613;

    public static int group_new = 2131689614;

    public static int group_no_friends = 2131689615;

    public static int group_pick = 2131689616;

    public static int hop_direct = 2131689617;

    public static int incident_anonymous = 2131689619;

    public static int incident_dismiss = 2131689620;

    public static int incident_dismiss_text = 2131689621;

    public static int incident_dismiss_title = 2131689622;

    public static int incident_no_description = 2131689623;

    public static int incident_reported_at = 2131689624;

    public static int incident_reporter = 2131689625;

    public static int incident_resolve = 2131689626;

    public static int incident_state_taken = 2131689627;

    public static int incident_take = 2131689628;

    public static int incidents_dismiss_closed = 2131689629;

    public static int incidents_dismiss_closed_text = 2131689630;

    public static int incidents_empty_text = 2131689631;

    public static int incidents_empty_title = 2131689632;

    public static int incidents_filter_empty = 2131689633;

    public static int location_open_settings = 2131689636;

    public static int location_precise_needed = 2131689637;

    public static int map_center_me = 2131689704;

    public static int map_distance = 2131689705;

    public static int map_here_at = 2131689706;

    public static int map_meeting_point = 2131689707;

    public static int map_meeting_text = 2131689708;

    public static int map_meters = 2131689709;

    public static int map_my_zone = 2131689710;

    public static int map_no_position = 2131689711;

    public static int map_north = 2131689712;

    public static int map_outside = 2131689713;

    public static int map_outside_text = 2131689714;

    public static int map_pick_zone = 2131689715;

    public static int map_pick_zone_text = 2131689716;

    public static int map_pin_outside = 2131689717;

    public static int map_quick_charge = 2131689718;

    public static int map_quick_exit = 2131689719;

    public static int map_quick_info = 2131689720;

    public static int map_quick_me = 2131689721;

    public static int map_quick_medical = 2131689722;

    public static int map_quick_meeting = 2131689723;

    public static int map_quick_water = 2131689724;

    public static int map_quick_wc = 2131689725;

    public static int map_route = 2131689726;

    public static int map_route_unknown = 2131689727;

    public static int map_set_zone = 2131689728;

    public static int map_source_gps = 2131689729;

    public static int map_source_manual = 2131689730;

    public static int map_source_simulated = 2131689731;

    public static int map_title = 2131689732;

    public static int map_where_tap = 2131689733;

    public static int map_you = 2131689734;

    public static int map_you_are_here = 2131689735;

    public static int map_your_zone = 2131689736;

    public static int map_zone_tag = 2131689737;

    public static int map_zones = 2131689738;

    public static int map_zoom_in = 2131689739;

    public static int map_zoom_out = 2131689740;

    public static int mark_all_read = 2131689741;

    public static int me_battery = 2131689742;

    public static int me_edit_name = 2131689743;

    public static int me_leave_staff = 2131689744;

    public static int me_leave_staff_text = 2131689745;

    public static int me_my_code = 2131689746;

    public static int me_my_code_label = 2131689747;

    public static int me_network = 2131689748;

    public static int me_node_id = 2131689749;

    public static int me_note = 2131689750;

    public static int me_staff_code = 2131689751;

    public static int me_version = 2131689752;

    public static int menu_add_friend = 2131689753;

    public static int menu_new_group = 2131689754;

    public static int messages_empty_action = 2131689755;

    public static int messages_empty_text = 2131689756;

    public static int messages_empty_title = 2131689757;

    public static int messages_no_messages = 2131689758;

    public static int messages_none_found = 2131689759;

    public static int messages_none_unread = 2131689760;

    public static int more_options = 2131689761;

    public static int msg_copy = 2131689762;

    public static int msg_delete = 2131689763;

    public static int msg_delivered = 2131689764;

    public static int msg_failed = 2131689765;

    public static int msg_group_delivered = 2131689766;

    public static int msg_group_invite = 2131689767;

    public static int msg_queued = 2131689768;

    public static int msg_resend = 2131689769;

    public static int msg_sent = 2131689770;

    public static int msg_you = 2131689771;

    public static int msg_zone = 2131689772;

    public static int name_hint = 2131689773;

    public static int name_label = 2131689774;

    public static int name_placeholder = 2131689775;

    public static int net_searching = 2131689777;

    public static int new_chat = 2131689778;

    public static int new_chat_add_label = 2131689779;

    public static int new_chat_search = 2131689780;

    public static int next = 2131689781;

    public static int notif_incident_title = 2131689783;

    public static int notif_mesh_searching = 2131689784;

    public static int notif_mesh_title = 2131689785;

    public static int notif_mesh_title_anchor = 2131689786;

    public static int notif_report_title = 2131689787;

    public static int onboarding_intro = 2131689788;

    public static int onboarding_later = 2131689789;

    public static int onboarding_not_now = 2131689790;

    public static int onboarding_permissions = 2131689791;

    public static int onboarding_permissions_text = 2131689792;

    public static int onboarding_start = 2131689793;

    public static int onboarding_welcome = 2131689794;

    public static int open_profile = 2131689795;

    public static int open_settings = 2131689796;

    public static int open_zone = 2131689797;

    public static int perm_bluetooth_text = 2131689798;

    public static int perm_bluetooth_title = 2131689799;

    public static int perm_location_text = 2131689800;

    public static int perm_location_title = 2131689801;

    public static int perm_notifications_text = 2131689802;

    public static int perm_notifications_title = 2131689803;

    public static int presence_near = 2131689804;

    public static int presence_never = 2131689805;

    public static int presence_seen = 2131689806;

    public static int problem_access_action = 2131689807;

    public static int problem_access_text = 2131689808;

    public static int problem_access_title = 2131689809;

    public static int problem_battery_action = 2131689810;

    public static int problem_battery_text = 2131689811;

    public static int problem_battery_title = 2131689812;

    public static int problem_bt_text = 2131689813;

    public static int problem_dismiss = 2131689814;

    public static int problem_leaf_text = 2131689815;

    public static int problem_leaf_title = 2131689816;

    public static int problem_location_action = 2131689817;

    public static int problem_location_text = 2131689818;

    public static int problem_location_title = 2131689819;

    public static int profile_added = 2131689820;

    public static int profile_created = 2131689821;

    public static int profile_last_seen = 2131689822;

    public static int profile_leave_group = 2131689823;

    public static int profile_message = 2131689824;

    public static int profile_remove_friend = 2131689825;

    public static int quick_battery = 2131689826;

    public static int quick_coming = 2131689827;

    public static int quick_meet = 2131689828;

    public static int quick_my_zone = 2131689829;

    public static int quick_where = 2131689830;

    public static int relayed_none = 2131689833;

    public static int remove = 2131689834;

    public static int report_active = 2131689835;

    public static int report_anonymous = 2131689836;

    public static int report_anonymous_off = 2131689837;

    public static int report_anonymous_on = 2131689838;

    public static int report_cancel = 2131689839;

    public static int report_cancel_confirm = 2131689840;

    public static int report_cancel_text = 2131689841;

    public static int report_cancel_title = 2131689842;

    public static int report_cancelled = 2131689843;

    public static int report_cancelled_text = 2131689844;

    public static int report_cancelling = 2131689845;

    public static int report_cancelling_text = 2131689846;

    public static int report_delete = 2131689847;

    public static int report_delete_closed = 2131689848;

    public static int report_delete_closed_text = 2131689849;

    public static int report_delete_text = 2131689850;

    public static int report_delete_title = 2131689851;

    public static int report_description = 2131689852;

    public static int report_details = 2131689853;

    public static int report_mine = 2131689854;

    public static int report_mine_empty_text = 2131689855;

    public static int report_mine_empty_title = 2131689856;

    public static int report_next_text = 2131689857;

    public static int report_next_title = 2131689858;

    public static int report_rate_limited = 2131689859;

    public static int report_send = 2131689860;

    public static int report_title = 2131689861;

    public static int report_urgent = 2131689862;

    public static int report_urgent_label = 2131689863;

    public static int report_use_location = 2131689864;

    public static int report_zone = 2131689865;

    public static int report_zone_manual = 2131689866;

    public static int report_zone_none = 2131689867;

    public static int report_zone_outside = 2131689868;

    public static int report_zone_pick = 2131689869;

    public static int role_anchor = 2131689870;

    public static int role_participant = 2131689871;

    public static int role_staff = 2131689872;

    public static int save = 2131689873;

    public static int scan_anchor_on = 2131689874;

    public static int scan_own_code = 2131689875;

    public static int scan_staff_on = 2131689876;

    public static int scan_unknown = 2131689877;

    public static int scan_wrong_event = 2131689878;

    public static int search = 2131689879;

    public static int section_friends = 2131689881;

    public static int send = 2131689883;

    public static int settings_title = 2131689884;

    public static int sev_normal = 2131689885;

    public static int sev_urgent = 2131689886;

    public static int staff_status_cancelled = 2131689888;

    public static int staff_status_new = 2131689889;

    public static int staff_status_resolved = 2131689890;

    public static int staff_status_taken = 2131689891;

    public static int status_acknowledged = 2131689895;

    public static int status_acknowledged_pending = 2131689896;

    public static int status_bt_enable = 2131689898;

    public static int status_bt_off = 2131689899;

    public static int status_cancelled = 2131689900;

    public static int status_no_access = 2131689901;

    public static int status_received = 2131689902;

    public static int status_resolved = 2131689903;

    public static int status_sending = 2131689904;

    public static int status_waiting_link = 2131689905;

    public static int tab_incidents = 2131689908;

    public static int tab_messages = 2131689909;

    public static int tab_report = 2131689910;

    public static int time_minutes_short = 2131689912;

    public static int time_now = 2131689913;

    public static int time_now_short = 2131689914;

    public static int zone_unknown = 2131689917;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_App = 2131755256;

    private style() {
    }
  }

  public static final class xml {
    public static int data_extraction_rules = 2131886080;

    private xml() {
    }
  }
}
