package com.hz.camera;

public final class R {
    public static final class attr {
        public static final int animat_id=0x7f010016;
        public static final int focus_fail_id=0x7f01000c;
        public static final int focus_focusing_id=0x7f01000a;
        public static final int focus_success_id=0x7f01000b;
        public static final int isFrontCamera=0x7f010000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int album_header_bar_height=0x7f080002;
        public static final int album_header_btn_width=0x7f080003;
        public static final int album_rooter_bar_height=0x7f080004;
        public static final int album_rooter_bar_text_size=0x7f080005;
        public static final int bottom_bar_height=0x7f080006;
        public static final int shutter_bottom_size=0x7f080007;
        public static final int thumbnail_imageview_size=0x7f080008;
        public static final int title_view_left_back_padding_left=0x7f080009;
        public static final int title_view_left_back_padding_right=0x7f08000a;
        public static final int top_menu_bar_height=0x7f08000b;
        public static final int video_bottom_bar_height=0x7f080011;
        public static final int videodetails_textsize_time=0x7f080012;
    }
    public static final class drawable {
        public static final int albumset_preselected=0x7f020003;
        public static final int albumset_selected=0x7f020004;
        public static final int btn_camera_all=0x7f020006;
        public static final int btn_camera_all_click=0x7f020007;
        public static final int btn_flash_auto=0x7f020015;
        public static final int btn_flash_off=0x7f020016;
        public static final int btn_flash_on=0x7f020017;
        public static final int btn_flash_torch=0x7f020018;
        public static final int btn_play_vedio=0x7f02001b;
        public static final int btn_play_vedio_b=0x7f02001c;
        public static final int btn_shutter_camera=0x7f02001d;
        public static final int face=0x7f02002c;
        public static final int focus_focus_failed=0x7f02002e;
        public static final int focus_focused=0x7f02002f;
        public static final int focus_focusing=0x7f020030;
        public static final int gg_ic_video_play=0x7f020031;
        public static final int gg_ic_video_play_on=0x7f020032;
        public static final int i_no=0x7f020033;
        public static final int i_yes=0x7f020034;
        public static final int ic_camera_top_bar_flash_auto_click=0x7f020035;
        public static final int ic_camera_top_bar_flash_auto_normal=0x7f020036;
        public static final int ic_camera_top_bar_flash_off_click=0x7f020037;
        public static final int ic_camera_top_bar_flash_off_normal=0x7f020038;
        public static final int ic_camera_top_bar_flash_on_click=0x7f020039;
        public static final int ic_camera_top_bar_flash_on_normal=0x7f02003a;
        public static final int ic_camera_top_bar_flash_torch_click=0x7f02003b;
        public static final int ic_camera_top_bar_flash_torch_normal=0x7f02003c;
        public static final int ic_camera_top_bar_my_center_normal=0x7f02003d;
        public static final int ic_camera_top_bar_my_center_pressed=0x7f02003e;
        public static final int ic_camera_top_bar_setting_click=0x7f02003f;
        public static final int ic_camera_top_bar_setting_normal=0x7f020040;
        public static final int ic_camera_top_bar_sw_camera=0x7f020041;
        public static final int ic_camera_top_bar_sw_camera_click=0x7f020042;
        public static final int ic_camera_top_bar_sw_camera_normal=0x7f020043;
        public static final int ic_error=0x7f020044;
        public static final int ic_launcher=0x7f020045;
        public static final int ic_stub=0x7f020047;
        public static final int icon_rec=0x7f02004b;
        public static final int picture_setting_album_checkbox=0x7f02008d;
        public static final int progressbar_bg=0x7f020092;
        public static final int progressbar_thumb_record_mix=0x7f020093;
        public static final int thumb_guide_tips_new=0x7f0200b4;
        public static final int video_detail_player_pause=0x7f0200b7;
        public static final int video_detail_player_start=0x7f0200b8;
        public static final int video_pause_bg=0x7f0200b9;
        public static final int video_player_bg=0x7f0200ba;
    }
    public static final class id {
        public static final int action_settings=0x7f0b00cc;
        public static final int btnVideoPlayOrPause=0x7f0b00c7;
        public static final int btn_flash_mode=0x7f0b0078;
        public static final int btn_no=0x7f0b0073;
        public static final int btn_shutter_camera=0x7f0b0075;
        public static final int btn_switch_camera=0x7f0b0077;
        public static final int btn_yes=0x7f0b0076;
        public static final int cameraView=0x7f0b0079;
        public static final int camera_bottom_bar=0x7f0b0071;
        public static final int camera_header_bar=0x7f0b0072;
        public static final int checkbox=0x7f0b00a6;
        public static final int container=0x7f0b0070;
        public static final int focusImageView=0x7f0b007b;
        public static final int image=0x7f0b00a7;
        public static final int imgThumbnail=0x7f0b00a4;
        public static final int llVideoDetailPlayerBottom=0x7f0b00c6;
        public static final int loading=0x7f0b00a8;
        public static final int recordInfo=0x7f0b007c;
        public static final int sbVideoDetailPlayer=0x7f0b00ca;
        public static final int tempImageView=0x7f0b007a;
        public static final int tvVideoPlayRemainTime=0x7f0b00c9;
        public static final int tvVideoPlayTime=0x7f0b00c8;
        public static final int tv_count_down=0x7f0b0074;
        public static final int videoPlayerView=0x7f0b00c5;
        public static final int videoicon=0x7f0b00a5;
        public static final int waterMark=0x7f0b007d;
        public static final int zoomSeekBar=0x7f0b007e;
    }
    public static final class layout {
        public static final int activity_main=0x7f040004;
        public static final int camera=0x7f04000c;
        public static final int camera_bottom_bar=0x7f04000d;
        public static final int camera_header_bar=0x7f04000e;
        public static final int cameracontainer=0x7f04000f;
        public static final int item_album_grid=0x7f040015;
        public static final int item_album_pager=0x7f040016;
        public static final int video_bottom_bar=0x7f040023;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int Files=0x7f0c0000;
        public static final int Image=0x7f0c0001;
        public static final int Thumbnail=0x7f0c0002;
        public static final int Video=0x7f0c0003;
        public static final int action_settings=0x7f0c0008;
        public static final int album_enter_select=0x7f0c0009;
        public static final int album_message=0x7f0c000a;
        public static final int album_phoot_select_all=0x7f0c000b;
        public static final int album_phoot_unselect_all=0x7f0c000c;
        public static final int album_photo_select_tip=0x7f0c000d;
        public static final int album_title=0x7f0c000e;
        public static final int api_cancel=0x7f0c000f;
        public static final int app_name=0x7f0c0010;
        public static final int common_cut=0x7f0c0011;
        public static final int common_delete=0x7f0c0012;
        public static final int common_edit=0x7f0c0013;
        public static final int hello_world=0x7f0c0014;
        public static final int pgcommon_share=0x7f0c0026;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090003;
        public static final int CheckBoxStyle=0x7f090004;
        public static final int video_detail_player=0x7f090010;
        public static final int video_detail_player_bottom_btn=0x7f090011;
    }
    public static final class styleable {
        public static final int CameraView_isFrontCamera=0;
        public static final int[] CameraView = {
            0x7f010000
        };
        public static final int FocusImageView_focus_fail_id=2;
        public static final int FocusImageView_focus_focusing_id=0;
        public static final int FocusImageView_focus_success_id=1;
        public static final int TempImageView_animat_id=0;
        public static final int[] FocusImageView = {
            0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int[] TempImageView = {
            0x7f010016
        };
    }
    public static final class anim {
        public static final int focusview_show=0x7f050004;
        public static final int tempview_show=0x7f05000f;
    }
    public static final class color {
        public static final int album_item_bg=0x7f0a0001;
        public static final int common_text_yellow=0x7f0a001b;
        public static final int common_title_bg=0x7f0a001c;
        public static final int common_title_text=0x7f0a001d;
        public static final int main_menu_bg=0x7f0a002e;
        public static final int primary_title_text_color=0x7f0a003f;
        public static final int video_playter_bg=0x7f0a0059;
    }
}
