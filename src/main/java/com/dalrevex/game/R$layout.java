/*
 * Holds 44 named int constants in a final class that cannot be instantiated. There are 37 mbridge_
 * fields on contiguous values 2131558535 to 2131558571, in the character-code order of their
 * names, followed by seven ...LayoutId fields whose values rise in declaration order.
 */
package com.dalrevex.game;

public final class R$layout {

  public static final int mbridge_bt_container = 2131558535;

  public static final int mbridge_cm_alertview = 2131558536;

  public static final int mbridge_cm_feedbackview = 2131558537;

  public static final int mbridge_cm_loading_layout = 2131558538;

  public static final int mbridge_interstitial_activity = 2131558539;

  public static final int mbridge_more_offer_activity = 2131558540;

  public static final int mbridge_nativex_fullbasescreen = 2131558541;

  public static final int mbridge_nativex_fullscreen_top = 2131558542;

  public static final int mbridge_nativex_mbmediaview = 2131558543;

  public static final int mbridge_nativex_playerview = 2131558544;

  public static final int mbridge_order_layout_item = 2131558545;

  public static final int mbridge_order_layout_list_landscape = 2131558546;

  public static final int mbridge_order_layout_list_portrait = 2131558547;

  public static final int mbridge_playercommon_player_view = 2131558548;

  public static final int mbridge_reward_activity_video_templete = 2131558549;

  public static final int mbridge_reward_activity_video_templete_transparent = 2131558550;

  public static final int mbridge_reward_clickable_cta = 2131558551;

  public static final int mbridge_reward_end_card_layout_landscape = 2131558552;

  public static final int mbridge_reward_end_card_layout_portrait = 2131558553;

  public static final int mbridge_reward_end_card_more_offer_item = 2131558554;

  public static final int mbridge_reward_endcard_h5 = 2131558555;

  public static final int mbridge_reward_endcard_native_half_landscape = 2131558556;

  public static final int mbridge_reward_endcard_native_half_portrait = 2131558557;

  public static final int mbridge_reward_endcard_native_hor = 2131558558;

  public static final int mbridge_reward_endcard_native_land = 2131558559;

  public static final int mbridge_reward_endcard_vast = 2131558560;

  public static final int mbridge_reward_layer_floor = 2131558561;

  public static final int mbridge_reward_layer_floor_302 = 2131558562;

  public static final int mbridge_reward_layer_floor_802 = 2131558563;

  public static final int mbridge_reward_layer_floor_904 = 2131558564;

  /**
   * The three numbered floors follow the plain mbridge_reward_layer_floor as longer names sharing
   * its prefix. mbridge_reward_layer_floor_904 (2131558564) comes before
   * mbridge_reward_layer_floor_bottom (2131558565) because digits (48 to 57) sort before lowercase
   * letters.
   */
  public static final int mbridge_reward_layer_floor_bottom = 2131558565;

  public static final int mbridge_reward_more_offer_view = 2131558566;

  public static final int mbridge_reward_videoend_cover = 2131558567;

  public static final int mbridge_reward_videoview_item = 2131558568;

  public static final int mbridge_reward_view_tag_item = 2131558569;

  public static final int mbridge_same_choice_one_layout_landscape = 2131558570;

  /**
   * This field ends the block. 2131558571 - 2131558535 + 1 = 37, one value per mbridge_ field with
   * no gap.
   */
  public static final int mbridge_same_choice_one_layout_portrait = 2131558571;

  /**
   * primaryLayoutId through quaternaryLayoutId take 2131558502 to 2131558505, just below the
   * block's 2131558535. quinaryLayoutId and senaryLayoutId (2131558650, 2131558651) lie above it,
   * and septenaryLayoutId skips to 2131558654, so these values cannot be derived from one another.
   */
  public static final int primaryLayoutId = 2131558502;

  public static final int secondaryLayoutId = 2131558503;

  public static final int tertiaryLayoutId = 2131558504;

  public static final int quaternaryLayoutId = 2131558505;

  public static final int quinaryLayoutId = 2131558650;

  public static final int senaryLayoutId = 2131558651;

  public static final int septenaryLayoutId = 2131558654;

  /**
   * The sole constructor is private, so the class serves only its static constants.
   */
  private R$layout() {}
}
