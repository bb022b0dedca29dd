/*
 * Holds the int IDs of boolean resources, read with Resources.getBoolean; an ID stays fixed while
 * the boolean it resolves to may vary with device configuration.
 */
package cn.evledex.android.calendar;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131165184;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131165185;
    public static final int abc_config_actionMenuItemAllCaps = 2131165186;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131165187;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131165188;
    public static final int abc_split_action_bar_is_narrow = 2131165189;
}
